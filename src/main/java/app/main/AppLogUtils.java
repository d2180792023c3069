package app.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/**
 * AppLog helpers: the channel AppLog reports and AppLog's custom headers.
 */
public class AppLogUtils {
    /**
     * Only ever replaced whole, never changed in place, so readers see either the old bundle or
     * the new one.
     */
    private static volatile Bundle customHeaders = new Bundle();

    /**
     * The promotion-link channel when the app was installed through one, else the config's
     * channel_data when set, else its channel.
     */
    public static String getChannel(Context context, SdkConfig config) {
        // TextUtils.isEmpty treats null and "" alike as no promotion link.
        String channel = ModuleManager.INSTANCE.getService(IMainInternalService.class).getPangoLinkChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        // Only a null channel_data falls back to channel; an empty one is returned as it is.
        return config.channel_data != null ? config.channel_data : config.channel;
    }

    /** Rebuilds the headers from the current ids, channel_op and SDK versions. */
    public static void updateCustomHeaders() {
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        Bundle headers = new Bundle();
        // The headers do not follow id changes on their own, so call this again after the ids or
        // versions change.
        headers.putString("device_id", main.getDeviceId());
        headers.putString("install_id", main.getInstallId());
        headers.putString("channel_op", main.getSdkConfig().getChannelOp());
        headers.putString("sdk_version", config.getGlobalSdkVersion());
        headers.putString("gm_patch_version", config.getGMPatchVersion());
        customHeaders = headers;
    }

    /** A copy of the headers as last built. */
    public static Bundle getCustomHeaders() {
        // A copy, so callers' changes never reach the shared bundle.
        return new Bundle(customHeaders);
    }
}
