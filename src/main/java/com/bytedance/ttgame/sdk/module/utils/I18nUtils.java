package com.bytedance.ttgame.sdk.module.utils;

/**
 * Region of this i18n build.
 */
public class I18nUtils {
    /**
     * Whether this build serves the America region; it serves the other overseas regions.
     */
    public static boolean isAmerica() {
        // Fixed at false, so every America-only branch stays off in this build.
        return false;
    }
}
