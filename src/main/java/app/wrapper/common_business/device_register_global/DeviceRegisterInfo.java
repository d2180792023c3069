package app.wrapper.common_business.device_register_global;

import app.base.AppLogContextHolder;

/**
 * The ids of this install's device registration, read from AppLog's tea agent.
 */
public class DeviceRegisterInfo {

    /**
     * The tea agent is fetched again on every call, so no id is cached in this class.
     */
    public static String getDeviceId() {
        return AppLogContextHolder.getInstance().fetchTeaAgent().getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLogContextHolder.getInstance().fetchTeaAgent().getInstallId();
    }
}
