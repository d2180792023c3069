package app.wrapper.common_business.applog_global;

import org.json.JSONObject;

import app.base.EventLog;

/**
 * AppLog event sender. The analytics server can't be reached here, so each event goes to the
 * in-process EventLog under the "applog" source.
 */
public final class AppLogger {
    private AppLogger() {
    }

    /**
     * params is passed on as given; a null is not replaced with an empty object here.
     */
    public static void sendEvent(String event, JSONObject params) {
        EventLog.record("applog", event, params);
    }
}
