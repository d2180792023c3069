package app.main;

import android.content.Context;

import com.bytedance.ttgame.channel.EventUtil;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;

import app.wrapper.common_business.device_register_global.DeviceRegisterInfo;

/**
 * The game SDK's own setup around module loading and the init result.
 */
public class GameSdkInitializer {

    /** Runs before modules load: opens the user config store that their services read. */
    public static void initialize(Context application, SdkBootstrap.AssetConfig config) {
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).init(application);
    }

    /**
     * The device is registered: AppLog's headers take the issued ids, and the success event is
     * sent.
     */
    public static void onInitSuccess(Context app, SdkBootstrap.AssetConfig config) {
        // The headers are updated first, so the success event below goes out with the issued ids.
        AppLogUtils.updateCustomHeaders();
        EventUtil.sendGsdkInitializationSuccess(DeviceRegisterInfo.getDeviceId(),
                AppLogUtils.getChannel(app, config.sdkConfig));
    }
}
