package com.bytedance.ttgame.channel.utils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/**
 * Deep links reach the SDK router only with the game's SDK scheme, "gsdk" followed by its app id
 * (e.g. gsdk1234://page/path), so links meant for the game itself are left alone.
 */
public final class RouterUtil {
    private RouterUtil() {
    }

    public static String routeScheme() {
        // Built from the config on each call; a null appId gives "gsdknull".
        return "gsdk" + ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId;
    }

    public static boolean isRouteMatch(String scheme) {
        // Compared without regard to case, as URI schemes are case-insensitive; a null scheme
        // never matches.
        return scheme != null && scheme.equalsIgnoreCase(routeScheme());
    }
}
