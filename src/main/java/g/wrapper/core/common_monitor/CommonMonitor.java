package g.wrapper.core.common_monitor;

import org.json.JSONException;
import org.json.JSONObject;

import app.wrapper.core.common_monitor.MonitorReporter;

/** Common parameters of the monitor; each one set is handed to the event log as "common_param". */
public final class CommonMonitor {
    private static final CommonMonitor INSTANCE = new CommonMonitor();

    private CommonMonitor() {
    }

    public static CommonMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Each call reports a one-key object on its own; nothing is kept here, so earlier params are
     * not sent again.
     */
    public void setParam(String key, String value) {
        JSONObject param = new JSONObject();
        try {
            param.put(key, value == null ? "" : value);
        } catch (JSONException ignored) {
        }
        MonitorReporter.INSTANCE.monitorCommonLog("common_param", param);
    }
}
