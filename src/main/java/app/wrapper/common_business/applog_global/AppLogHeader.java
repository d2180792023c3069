/*
 * Reads the app's identity and device details for the monitor from the SDK config held by the main
 * internal service. The service is looked up through ModuleManager on every call, and nothing is
 * cached. getCommonParams builds a new map on each call. It joins config fields and the SDK
 * version with the OS name, release and device model.
 */
package app.wrapper.common_business.applog_global;

import android.content.Context;
import android.os.Build;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import java.util.HashMap;
import java.util.Map;

/** Header parameters that the monitor sends with its config request and reports. */
public final class AppLogHeader {
    private AppLogHeader() {
    }

    /**
     * Every method calls this afresh and keeps no service reference, so each result reflects the
     * config as it is at that moment.
     */
    private static IMainInternalService mainService() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class);
    }

    public static String getAid() {
        return mainService().getSdkConfig().appId;
    }

    /**
     * A field the config leaves null goes into the map as a null value, which HashMap accepts.
     * Callers therefore get the key even when it has no value.
     */
    public static Map<String, String> getCommonParams() {
        SdkConfig config = mainService().getSdkConfig();
        Map<String, String> params = new HashMap<>();
        params.put("aid", config.appId);
        params.put("channel", config.channel);
        params.put("sdk_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion());
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        return params;
    }

    public static String getDeviceId(Context context) {
        return mainService().getDeviceId();
    }
}
