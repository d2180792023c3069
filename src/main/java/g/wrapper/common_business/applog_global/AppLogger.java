package g.wrapper.common_business.applog_global;

import org.json.JSONObject;

/** The name Channel uses for the one AppLog sender, app.wrapper...applog_global.AppLogger. */
public final class AppLogger {
    private AppLogger() {
    }

    public static void logEvent(String event, JSONObject params) {
        app.wrapper.common_business.applog_global.AppLogger.sendEvent(event, params);
    }
}
