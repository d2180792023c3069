package game.main;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import java.util.HashMap;
import java.util.Map;

/** The common params of every crash report, asked for when a report is built (the ids are empty until the device is registered). */
public class SdkExtraParam {

    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        // Asked again for each report, so ids registered after init still go in.
        IMainInternalService mainService = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // A null id stays in this map, but in the report it leaves the key out.
        params.put("device_id", mainService.getDeviceId());
        params.put("install_id", mainService.getInstallId());
        return params;
    }
}
