package app.base;

import android.content.Context;

import app.main.EnvironmentManager;
import g.base.SharedPrefsUtil;

/**
 * Holds AppLog's tea agent, the one store of this install's identity: the device id and install
 * id that the SDK server issued at device registration. Every other accessor of the two ids
 * reads them here.
 */
public class AppLogContextHolder {
    private static final AppLogContextHolder INSTANCE = new AppLogContextHolder();

    private final TeaAgent teaAgent = new TeaAgent();

    public static AppLogContextHolder getInstance() {
        return INSTANCE;
    }

    public TeaAgent fetchTeaAgent() {
        return teaAgent;
    }

    public static class TeaAgent {
        private static final String KEY_DEVICE_ID = "device_id";
        private static final String KEY_INSTALL_ID = "install_id";

        /**
         * Never null: "" means not issued yet, and setDeviceIds turns a null id into "".
         */
        private volatile String serverDeviceId = "";
        private volatile String installId = "";

        /** "" until the SDK server has issued one. */
        public String getServerDeviceId() {
            return serverDeviceId;
        }

        /** "" until the SDK server has issued one. */
        public String getInstallId() {
            return installId;
        }

        /**
         * The promotion-link (Pangle link) channel the app was installed through. No link
         * attribution runs in this build, so it is "" and callers fall back to the config's channel.
         */
        public String getPangoLinkChannel(Context context) {
            return "";
        }

        /** Stores newly issued ids, also for later launches and the app's other processes. */
        public synchronized void setDeviceIds(String deviceId, String installId) {
            // synchronized with restore, so a restore cannot slip in between these writes and pair
            // one device id with another install id.
            this.serverDeviceId = deviceId == null ? "" : deviceId;
            this.installId = installId == null ? "" : installId;
            // Without an application context the ids stay in memory only, and a later launch has
            // nothing to restore.
            Context context = EnvironmentManager.appContext;
            if (context != null) {
                SharedPrefsUtil.putString(KEY_DEVICE_ID, this.serverDeviceId, context);
                SharedPrefsUtil.putString(KEY_INSTALL_ID, this.installId, context);
            }
        }

        /** Reads the ids stored by an earlier registration, if this process has none yet. */
        public synchronized void restore(Context context) {
            String deviceId = SharedPrefsUtil.getString(KEY_DEVICE_ID, context);
            // Only fills an empty device id, so ids already set in this process are never replaced
            // by stored ones. The install id is restored only together with a stored device id.
            if (serverDeviceId.isEmpty() && deviceId != null) {
                serverDeviceId = deviceId;
                String saved = SharedPrefsUtil.getString(KEY_INSTALL_ID, context);
                installId = saved == null ? "" : saved;
            }
        }
    }
}
