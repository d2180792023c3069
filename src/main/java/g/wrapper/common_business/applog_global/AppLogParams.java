package g.wrapper.common_business.applog_global;

import app.wrapper.common_business.device_register_global.DeviceRegisterInfo;

/**
 * AppLog's registration pair as the protection SDK takes it after init succeeds
 * (ISecureService.setParams hands it to GameProtect.setDeviceInfo): the id AppLog's server
 * issued for this app install (the device id) and its key (the install id).
 */
public class AppLogParams {

    /**
     * Returns the device id, which the protection SDK takes as its app id.
     */
    public static String getAppId() {
        return DeviceRegisterInfo.getDeviceId();
    }

    /**
     * Returns the install id, which the protection SDK takes as its app key.
     */
    public static String getAppKey() {
        return DeviceRegisterInfo.getInstallId();
    }
}
