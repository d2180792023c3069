/*
 * Settings that MonitorAgent.start runs with. Each Builder wraps one private MonitorConfig and
 * mutates it directly through the setters, which are private to this class. build hands back that
 * same instance rather than a copy. The widgets list is a public mutable ArrayList, and the agent
 * starts its entries in insertion order.
 */
package app.wrapper.core.common_monitor

import android.content.Context
import app.main.MonitorListener
import org.json.JSONObject

/**
 * What [MonitorAgent.start] runs with: the app's identity, the widgets to start and the report
 * URLs. Built with [builder]; each builder call sets one value and returns the builder.
 */
class MonitorConfig private constructor() {

    /** A plug-in that the agent starts together with the monitor. */
    interface Widget {
        /**
         * Called once per MonitorAgent.start, with the application context stored by
         * MonitorAgent.init.
         */
        fun start(context: Context)
    }

    var aid: String? = null; private set
    /**
     * widget() appends without checking, so adding the same widget twice makes start run it twice.
     */
    val widgets = ArrayList<Widget>()
    var commonParams: Map<String, String> = emptyMap(); private set
    var deviceId: String? = null; private set
    var updateVersionCode: String? = null; private set
    var enableApiMonitor = false; private set
    var enableExceptionMonitor = false; private set
    /**
     * Stays 0 unless set; no range is checked here.
     */
    var reportInterval = 0; private set
    var enableBatchReport = false; private set
    var enableLogUpload = false; private set
    var extraInfo: JSONObject? = null; private set
    var listener: MonitorListener? = null; private set
    var settingsUrls: List<String> = emptyList(); private set
    var collectUrls: List<String> = emptyList(); private set
    var exceptionUrls: List<String> = emptyList(); private set
    var channel: String? = null; private set

    /**
     * The constructor is internal, so outside this module a builder is obtained only through
     * builder().
     */
    class Builder internal constructor() {
        private val config = MonitorConfig()

        fun aid(aid: String?) = apply { config.aid = aid }
        fun widget(widget: Widget) = apply { config.widgets.add(widget) }
        /**
         * A null map becomes an empty one, so MonitorAgent can always wrap commonParams in a
         * JSONObject.
         */
        fun commonParams(params: Map<String, String>?) = apply { config.commonParams = params ?: emptyMap() }
        fun deviceId(deviceId: String?) = apply { config.deviceId = deviceId }
        fun updateVersionCode(code: String?) = apply { config.updateVersionCode = code }
        fun enableApiMonitor(enable: Boolean) = apply { config.enableApiMonitor = enable }
        fun enableExceptionMonitor(enable: Boolean) = apply { config.enableExceptionMonitor = enable }
        fun reportInterval(interval: Int) = apply { config.reportInterval = interval }
        fun enableBatchReport(enable: Boolean) = apply { config.enableBatchReport = enable }
        fun enableLogUpload(enable: Boolean) = apply { config.enableLogUpload = enable }
        fun extraInfo(extra: JSONObject?) = apply { config.extraInfo = extra }
        fun listener(listener: MonitorListener?) = apply { config.listener = listener }
        /**
         * The caller's list is stored by reference, so changing it afterwards changes the config.
         */
        fun settingsUrls(urls: List<String>) = apply { config.settingsUrls = urls }
        fun collectUrls(urls: List<String>) = apply { config.collectUrls = urls }
        fun exceptionUrls(urls: List<String>) = apply { config.exceptionUrls = urls }
        fun channel(channel: String?) = apply { config.channel = channel }
        /**
         * Returns the builder's own instance. Calling further setters on the same builder after
         * build alters the config already handed out.
         */
        fun build(): MonitorConfig = config
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
