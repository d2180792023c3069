/*
 * Starts the monitoring agent once per process and passes metrics, logs and network records on to
 * the reporter classes. init stores the SDK config and builds extra build info. It then reads a
 * domain switch from cached app settings and asks for fresh ones. After that, configureMonitor
 * builds a MonitorConfig whose endpoints come from computed getters. Those getters read
 * useGpmDomain and the region each time they run, so the switch must be set before
 * configureMonitor does. Most report methods first write a local log line through logEvent or
 * logSla, then hand the same arguments to MonitorReporter or CommonMonitorLogger.
 */
package app.main

import android.content.Context
import app.base.AppInfoUtils
import app.wrapper.baselib.utility.LogUtils
import app.wrapper.common_business.applog_global.AppLogHeader
import app.wrapper.core.common_monitor.CommonMonitorLogger
import app.wrapper.core.common_monitor.MonitorAgent
import app.wrapper.core.common_monitor.MonitorConfig
import app.wrapper.core.common_monitor.MonitorReporter
import com.bytedance.memory.MemoryWidget
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 监控SDK初始化
 */
object MonitorManager {

    const val TAG = "MonitorManager"

    /**
     * Set only at the end of init, so a call that throws part way leaves it false and the next
     * call runs the whole setup again.
     */
    private var initialized = false

    // 域名切换开关的key
    private const val domainSwitchKey = "monitor_domain_switch"

    // 是否使用gpm监控域名
    internal var useGpmDomain = true

    /**
     * Assigned by init before configureMonitor reads its channel; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sdkConfig: SdkConfig

    // 国内域名地址
    private val settingsUrl: String
        get() {
            // Computed on each read rather than stored, so it reflects useGpmDomain at the moment
            // configureMonitor reads it; the other endpoint getters behave the same way.
            return if (useGpmDomain) {
                "https://gpm-mon.cn-monitor.example/monitor/appmonitor/v2/settings"
            } else {
                "https://mon.cn-monitor.example/monitor/appmonitor/v2/settings"
            }
        }

    private val collectUrl: String
        get() {
            return if (useGpmDomain) {
                "https://gpm-mon.cn-monitor.example/monitor/collect/"
            } else {
                "https://mon.cn-monitor.example/monitor/collect/"
            }
        }

    // 国际化域名地址
    private val usHost: String
        get() {
            return if (useGpmDomain) {
                "https://gpm-mon-va.intl-monitor.example"
            } else {
                "https://mon.us-monitor.example"
            }
        }

    private val sgHost: String
        get() {
            return if (useGpmDomain) {
                "https://gpm-mon-sg.intl-monitor.example"
            } else {
                "https://mon.intl-monitor.example"
            }
        }

    // 国际化服务器地址请根据 I18nUtils.isAmerica()接口返回值区分
    private val overseaSettingsUrl: String
        get() {
            // Region picks the host pair and useGpmDomain picks within it; for example isAmerica()
            // true with useGpmDomain false gives the non-GPM US host followed by the settings
            // path.
            return if (I18nUtils.isAmerica()) {
                "$usHost/monitor/appmonitor/v2/settings"
            } else {
                "$sgHost/monitor/appmonitor/v2/settings"
            }
        }

    private val overseaCollectUrl: String
        get() {
            return if (I18nUtils.isAmerica()) {
                "$usHost/monitor/collect/"
            } else {
                "$sgHost/monitor/collect/"
            }
        }

    /**
     * Only the overseas branch of configureMonitor sets an exception endpoint; domestic setup has
     * none.
     */
    private val overseaExceptionUrl: String
        get() {
            return if (I18nUtils.isAmerica()) {
                "$usHost/monitor/collect/c/exception"
            } else {
                "$sgHost/monitor/collect/c/exception"
            }
        }

    /**
     * Returns at once on repeat calls; isOversea chooses domestic or overseas endpoints, and
     * sdkConfig supplies the channel and an optional update version code.
     */
    fun init(context: Context, isOversea: Boolean, sdkConfig: SdkConfig) {
        if (initialized) {
            return
        }

        this.sdkConfig = sdkConfig

        // Build metadata attached to the monitor config as extraInfo; a JSONException only prints
        // its stack trace and keeps the entries added before it.
        val extraInfo = JSONObject()
        try {
            extraInfo.put("git_sha", "9fc6315")
            extraInfo.put("git_branch", "p/cs/dev")
            extraInfo.put("sdkVersion", "2.11.0.0-alpha18")
            // Requires IGameSdkConfigService to be registered, otherwise the !! throws
            // NullPointerException, which the JSONException catch does not handle.
            extraInfo.put(
                "gm_patch_version",
                (ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java))!!.getGMPatchVersion()
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // 获取监控平台开启的云端开关，用于切换域名
        val settingsService = ModuleManager.getService<IGsdkSettingsService>(IGsdkSettingsService::class.java)
        // The settings service must exist and must return settings; a null at either step throws
        // here, before the agent is started.
        val settings = settingsService?.initAPPSettings(null)!!
        // Read before configureMonitor so the endpoint getters see the cached switch; defaults to
        // true when the key is absent.
        useGpmDomain =
            settings.getAPPLocalSettings().optBoolean(domainSwitchKey, true)
        settings.requestAPPSettings(MonitorSettingsUpdateCallback)

        // 初始化监控SDK
        MonitorAgent.getInstance().init(context)
        // Zero means unset: with updateVersionCode 0 and an app version code of 1234, the monitor
        // receives 1234 as its version string.
        val updateVersionCode = if (sdkConfig.updateVersionCode == 0) {
            AppInfoUtils.getVersionCode(context)
        } else {
            sdkConfig.updateVersionCode
        }
        configureMonitor(context, updateVersionCode, extraInfo, isOversea)

        initialized = true
    }

    /**
     * 监控配置初始化
     *
     * 配置接口获取或上报 header 的参数请在
     * [app.wrapper.common_business.applog_global.AppLogHeader] 这个类里面配置
     */
    private fun configureMonitor(
        context: Context,
        updateVersionCode: Int,
        extraInfo: JSONObject,
        isOversea: Boolean
    ) {
        // Registers the SDK and memory widgets and adds the common header params and device id
        // from AppLogHeader. It also turns on API, exception, batch and log-upload reporting
        // before the endpoints are added.
        val builder = MonitorConfig.builder()
        builder.aid(AppLogHeader.getAid()).widget(SdkMonitorWidget())
            .widget(MemoryWidget(SdkRuntime.getInstance().getMemoryConfig(), null))
            .commonParams(AppLogHeader.getCommonParams()).deviceId(AppLogHeader.getDeviceId(context))
            // sdk版本号填的是监控版本的 app version，一般就是 update version
            .updateVersionCode(updateVersionCode.toString()).enableApiMonitor(true).enableExceptionMonitor(true)
            .reportInterval(2500).enableBatchReport(true).enableLogUpload(true).extraInfo(extraInfo)
            .listener(MonitorListener())
        // Domestic setup gets settings and collect URLs only; overseas setup also gets the
        // exception URL.
        if (!isOversea) {
            // 这里是国内服务器地址
            builder.settingsUrls(listOf(settingsUrl))
            builder.collectUrls(listOf(collectUrl))
        } else {
            builder.settingsUrls(listOf(overseaSettingsUrl))
            builder.collectUrls(listOf(overseaCollectUrl))
            builder.exceptionUrls(listOf(overseaExceptionUrl))
        }
        // 这里是渠道名
        builder.channel(sdkConfig.channel)
        // Channel is set after the endpoint branch, so both paths carry it into the config passed
        // to start.
        MonitorAgent.getInstance().start(builder.build())
    }

    /**
     * Sends straight to MonitorReporter without a local log line, as reportData also does.
     */
    fun reportEvent(eventName: String?, ext: JSONObject) {
        MonitorReporter.monitorCommonLog(eventName, ext)
    }

    fun reportSla(
        duration: Long, sendTime: Long, sendUrl: String?, sendIp: String?,
        traceCode: String?, status: Int, extJson: JSONObject
    ) {
        // The local log line is written before the report call, so it appears even if the report
        // call throws.
        logSla("monitorSLA", duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        MonitorReporter.monitorSLA(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun reportApiError(
        duration: Long, sendTime: Long, sendUrl: String?, sendIp: String?,
        traceCode: String?, status: Int, extJson: JSONObject?
    ) {
        logSla("monitorApiError", duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        MonitorReporter.monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun reportTimer(serviceName: String?, metricName: String?, value: Float) {
        // logEvent has fixed slots: the timer puts serviceName in type and metricName in key, and
        // the unused slots get null or zero.
        logEvent("monitorDirectOnTimer", serviceName, metricName, null, value, null, 0, null, null)
        MonitorReporter.monitorDirectOnTimer(serviceName, metricName, value)
    }

    fun reportLog(serviceName: String?, logJson: JSONObject?) {
        logEvent("monitorCommonLog", serviceName, null, null, 0.0f, null, 0, null, logJson)
        MonitorReporter.monitorCommonLog(serviceName, logJson)
    }

    fun reportStatus(serviceName: String?, status: Int, reason: JSONObject?) {
        // Here serviceName is logged in the key slot, whereas reportLog logs it as type.
        logEvent("monitorStatusRate", null, serviceName, null, 0.0f, null, status, null, reason)
        MonitorReporter.monitorStatusRate(serviceName, status, reason)
    }

    fun reportDuration(serviceName: String?, duration: JSONObject?, reason: JSONObject?) {
        logEvent("monitorDuration", null, serviceName, null, 0.0f, null, 0, duration, reason)
        // Duration and status-plus-duration go to CommonMonitorLogger instead of MonitorReporter.
        CommonMonitorLogger.monitorDuration(serviceName, duration, reason)
    }


    fun reportStatusAndDuration(
        metricName: String?,
        status: Int,
        duration: JSONObject,
        logExtr: JSONObject
    ) {
        logEvent("monitorStatusAndDuration", null, metricName, null, 0.0f, null, status, duration, logExtr)
        CommonMonitorLogger.monitorStatusAndDuration(metricName, status, duration, logExtr)
    }

    fun reportData(serviceName: String?, metric: JSONObject?, category: JSONObject?, extra: JSONObject?) {
        MonitorReporter.monitorEvent(serviceName, metric, category, extra)
    }

    /**
     * Every slot is formatted, so absent values appear as the text null in the log line.
     */
    private fun logEvent(method: String, type: String?, key: String?, textValue: String?, value: Float?, traceCode: String?, status: Int?, duration: JSONObject?, logJson: JSONObject?) {
        LogUtils.log(
            TAG, "method=${method},type=${type},key=${key},value0=${textValue},value=${value},traceCode=${traceCode}" +
                ",status=${status},duration=${duration},logJson=${logJson}")
    }

    /**
     * Same layout as logEvent, for network records: every field is printed, null ones included.
     */
    private fun logSla(method: String, sendDuration: Long?, sendTime: Long?, sendUrl: String?, sendIp: String?,
                       traceCode: String?, status: Int?, extJson: JSONObject?) {
        LogUtils.log(
            TAG, "method=${method},sendDuratio=${sendDuration},sendTime=${sendTime},sendUrl=${sendUrl}" +
                ",sendIp=${sendIp},traceCode=${traceCode},status=${status},extJson=${extJson}")
    }
}
