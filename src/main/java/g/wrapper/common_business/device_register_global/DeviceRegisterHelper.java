package g.wrapper.common_business.device_register_global;

import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.main.internal.net.TTNetUtil;

import java.util.Map;

import app.main.EnvironmentManager;
import app.wrapper.common_business.device_register_global.DeviceRegisterInfo;

/**
 * Basic data of this install's device registration.
 */
public class DeviceRegisterHelper {

    /**
     * Puts device_id, install_id, client_uuid, aid and channel into the map. With includeEmpty
     * false, values not known yet are left out.
     */
    public static void fillBasicData(Map<String, String> map, boolean includeEmpty) {
        // The config may be null; aid and channel then count as unknown, like an empty value.
        SdkConfig config = EnvironmentManager.getInstance().getConfig();
        put(map, "device_id", DeviceRegisterInfo.getDeviceId(), includeEmpty);
        put(map, "install_id", DeviceRegisterInfo.getInstallId(), includeEmpty);
        put(map, "client_uuid", TTNetUtil.getClientUuid(), includeEmpty);
        put(map, "aid", config == null ? null : config.appId, includeEmpty);
        put(map, "channel", config == null ? null : config.channel, includeEmpty);
    }

    /**
     * With includeEmpty a missing value is stored as "", so all five keys are always present.
     * Without it, null and "" are skipped, and any value already in the map under that key stays.
     */
    private static void put(Map<String, String> map, String key, String value, boolean includeEmpty) {
        if (includeEmpty || !TextUtils.isEmpty(value)) {
            map.put(key, value == null ? "" : value);
        }
    }
}
