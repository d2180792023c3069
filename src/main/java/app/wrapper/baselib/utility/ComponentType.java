package app.wrapper.baselib.utility;

import android.content.Context;

import app.main.NetStateHelper;

/** Device component checks. */
public final class ComponentType {
    private ComponentType() {
    }

    /** True when a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        // Wifi, mobile or any other connected type is true; only NET_NONE gives false.
        return NetStateHelper.INSTANCE.getNetState(context) != NetStateHelper.NET_NONE;
    }
}
