/*
 * Tells whether the BOE and sandbox switches are on. A value stored in the debug preferences wins.
 * The game's SDK config, read through the main internal service, decides only when no value is
 * stored.
 */
package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/** Reads the BOE and sandbox switches: the stored switch, else the game's config. */
public final class DebugSwitchInfo {
    private DebugSwitchInfo() {
    }

    public static boolean isBoeFlagOpen(Context context) {
        // For example, a stored false keeps BOE off even when the config's mIsBoe is true.
        return DebugFlagManager.prefs(context).getBoolean(DebugFlagManager.KEY_BOE, config().mIsBoe);
    }

    public static boolean isSandBoxFlagOpen(Context context) {
        return DebugFlagManager.prefs(context).getBoolean(DebugFlagManager.KEY_SANDBOX, config().mIsSandBox);
    }

    private static SdkConfig config() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
    }
}
