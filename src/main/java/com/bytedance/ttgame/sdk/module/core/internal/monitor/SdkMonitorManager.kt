package com.bytedance.ttgame.sdk.module.core.internal.monitor

import app.wrapper.core.common_monitor.MonitorReporter
import org.json.JSONObject

/** The SDK-side monitor sink; like the common monitor, it hands each event to the event log. */
object SdkMonitorManager {

    fun monitorCommonLog(logType: String?, logJson: JSONObject?) = MonitorReporter.monitorCommonLog(logType, logJson)

    /**
     * The three JSON parts are recorded under the keys status, metric and extra.
     */
    fun monitorEvent(serviceName: String?, status: JSONObject?, metric: JSONObject?, extra: JSONObject?) =
        MonitorReporter.record(serviceName, "status" to status, "metric" to metric, "extra" to extra)
}
