package app.wrapper.common_business.applog_global;

import app.wrapper.common_business.device_register_global.DeviceRegisterInfo;

/**
 * AppLog's device parameters: the ids issued at device registration ("" before it).
 */
public class AppLogParams {

    /**
     * Both ids are fetched from the tea agent through DeviceRegisterInfo on each call; nothing is
     * cached here.
     */
    public static String getDeviceId() {
        return DeviceRegisterInfo.getDeviceId();
    }

    public static String getInstallId() {
        return DeviceRegisterInfo.getInstallId();
    }
}
