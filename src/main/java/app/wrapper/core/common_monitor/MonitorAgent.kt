/*
 * Process-wide monitor kept as one instance. init stores the application context. start then
 * records a single "monitor_start" event through MonitorReporter with the config's values, starts
 * each widget with the stored context and last notifies the config's listener.
 */
package app.wrapper.core.common_monitor

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The monitor itself. [start] records the start with every configured value, starts the widgets
 * and tells the listener.
 */
class MonitorAgent private constructor() {

    /**
     * Only the application context is kept, so the long-lived instance holds no activity. It stays
     * null until init runs.
     */
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun start(config: MonitorConfig) {
        // MonitorReporter.record drops null values, so an unset aid, channel, device id or extra
        // info is simply absent from the event.
        MonitorReporter.record(
            "monitor_start", "aid" to config.aid, "channel" to config.channel,
            "device_id" to config.deviceId, "update_version_code" to config.updateVersionCode,
            "common_params" to JSONObject(config.commonParams), "extra_info" to config.extraInfo,
            "api_monitor" to config.enableApiMonitor, "exception_monitor" to config.enableExceptionMonitor,
            "report_interval" to config.reportInterval, "batch_report" to config.enableBatchReport,
            "log_upload" to config.enableLogUpload, "settings_urls" to JSONArray(config.settingsUrls),
            "collect_urls" to JSONArray(config.collectUrls), "exception_urls" to JSONArray(config.exceptionUrls)
        )
        // Without a prior init the widgets are skipped silently, but the listener below is still
        // called.
        context?.let { ctx -> config.widgets.forEach { it.start(ctx) } }
        config.listener?.onStart(config)
    }

    companion object {
        private val INSTANCE = MonitorAgent()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
