/*
 * Reports each announcement request's region and language to two monitoring channels under one
 * debug module name, then echoes the request to Timber at error level.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import org.json.JSONObject
import timber.log.Timber

object NoticeMonitor {

    private const val DEBUG_MONITOR_MODULE = "game_debug_monitor"

    private fun sendMonitorLog(log: JSONObject) {
        // A missing IMainInternalService throws here, before SdkMonitorManager is reached.
        ModuleManager.getService(IMainInternalService::class.java)!!.monitorCommonLog(
            DEBUG_MONITOR_MODULE,
            log
        )
        SdkMonitorManager.monitorCommonLog(
            DEBUG_MONITOR_MODULE,
            log
        )
    }

    fun logAnnouncementRequest(region: String?, language: String?) {
        val monitorLog = JSONObject()
        // JSONObject.put with a null value removes the key, so a null region or language is left
        // out of the log rather than sent as null.
        monitorLog.put("game_region", region)
        monitorLog.put("game_language", language)
        monitorLog.put("module", "gsdk_notice")
        sendMonitorLog(monitorLog)
        // This runs after sending, so it is skipped when sendMonitorLog throws.
        Timber.tag("notice_monitor").e("request announcement with $region, $language")
    }
}
