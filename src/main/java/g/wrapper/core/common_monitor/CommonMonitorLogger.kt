/*
 * Static entry points for monitoring events, all forwarding to MonitorReporter: log passes event
 * and params unchanged, while the other three tag each part by name (status, metric, duration,
 * extra) and hand the pairs to MonitorReporter.record.
 */
package g.wrapper.core.common_monitor

import app.wrapper.core.common_monitor.MonitorReporter
import org.json.JSONObject

/** Common monitor logger; every call is handed to the event log through MonitorReporter. */
object CommonMonitorLogger {

    /**
     * JvmStatic lets Java callers write CommonMonitorLogger.log(...) instead of going through
     * INSTANCE.
     */
    @JvmStatic
    fun log(event: String?, params: JSONObject?) = MonitorReporter.monitorCommonLog(event, params)

    @JvmStatic
    fun logEvent(event: String?, status: JSONObject?, metric: JSONObject?, extra: JSONObject?) =
        MonitorReporter.record(event, "status" to status, "metric" to metric, "extra" to extra)

    @JvmStatic
    fun monitorDuration(serviceName: String?, duration: JSONObject?, extra: JSONObject?) =
        MonitorReporter.record(serviceName, "duration" to duration, "extra" to extra)

    @JvmStatic
    fun monitorStatusAndDuration(serviceName: String?, status: Int, duration: JSONObject?, extra: JSONObject?) =
        MonitorReporter.record(serviceName, "status" to status, "duration" to duration, "extra" to extra)
}
