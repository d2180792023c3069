package app.wrapper.core.common_monitor

import app.base.EventLog
import org.json.JSONObject

/**
 * Report calls of the monitor. The monitor servers can't be reached here, so each report is
 * handed to the in-process EventLog under the "monitor" source, named after its service.
 */
object MonitorReporter {

    /** Records one monitor event; fields whose value is null are left out. */
    internal fun record(name: String?, vararg fields: Pair<String, Any?>) {
        val params = JSONObject()
        for ((key, value) in fields) {
            if (value != null) {
                params.put(key, value)
            }
        }
        // A null name is recorded as an empty event name.
        EventLog.record("monitor", name ?: "", params)
    }

    fun monitorCommonLog(logType: String?, logJson: JSONObject?) {
        // logJson goes to EventLog as given, without the null filtering of record; a null type
        // becomes an empty name.
        EventLog.record("monitor", logType ?: "", logJson)
    }

    /**
     * Recorded under the fixed name "api_sla"; url, ip, trace code and extra are left out when
     * null.
     */
    fun monitorSLA(
        duration: Long, sendTime: Long, sendUrl: String?, sendIp: String?,
        traceCode: String?, status: Int, extJson: JSONObject?
    ) = recordApi("api_sla", duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)

    /**
     * Same fields as monitorSLA, under the name "api_error".
     */
    fun monitorApiError(
        duration: Long, sendTime: Long, sendUrl: String?, sendIp: String?,
        traceCode: String?, status: Int, extJson: JSONObject?
    ) = recordApi("api_error", duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)

    /**
     * The service name becomes the event name, as in the other service reports.
     */
    fun monitorDirectOnTimer(serviceName: String?, metricName: String?, value: Float) =
        record(serviceName, "metric" to metricName, "value" to value)

    fun monitorStatusRate(serviceName: String?, status: Int, extra: JSONObject?) =
        record(serviceName, "status" to status, "extra" to extra)

    fun monitorEvent(serviceName: String?, metric: JSONObject?, category: JSONObject?, extra: JSONObject?) =
        record(serviceName, "metric" to metric, "category" to category, "extra" to extra)

    /**
     * duration, send time and status are primitives, so they are always present in the record.
     */
    private fun recordApi(
        name: String, duration: Long, sendTime: Long, sendUrl: String?, sendIp: String?,
        traceCode: String?, status: Int, extJson: JSONObject?
    ) = record(
        name, "duration" to duration, "send_time" to sendTime, "url" to sendUrl, "ip" to sendIp,
        "trace_code" to traceCode, "status" to status, "extra" to extJson
    )
}
