/*
 * Mirrors debug and warning messages to Timber and to two monitoring channels under one log type,
 * and sends a separate event when a crash portrait is matched. Exceptions thrown inside the try
 * blocks are swallowed, so a missing service or a JSON failure drops the remote log without
 * reaching the caller.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import org.json.JSONObject
import timber.log.Timber

object GodzillaLogger {

    private const val LOG_TYPE_KEY = "godzilla_log_type"
    private const val HIT_PORTRAIT_RESULT_KEY = "godzilla_hit_crash_portrait_result"

    /**
     * The same JSON goes to IMainInternalService and then to SdkMonitorManager; if the service is
     * missing the !! throws first, and SdkMonitorManager is skipped too.
     */
    private fun sendMonitorLog(log: JSONObject?) {
        if (log == null) {
            return
        }

        ModuleManager.getService(IMainInternalService::class.java)!!.monitorCommonLog(
            LOG_TYPE_KEY,
            log
        )

        SdkMonitorManager.monitorCommonLog(
            LOG_TYPE_KEY,
            log
        )
    }

    fun logCrashPortrait(fullCrashPortrait: CrashPortrait?) {
        if (fullCrashPortrait == null) {
            return
        }

        try {
            val eventJson = JSONObject()
            // A missing IGameSdkConfigService throws here and the whole event is silently dropped.
            eventJson.put(
                "login_id",
                ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId
            )
            // The full portrait is sent as its toString text, not as structured fields.
            eventJson.put("crash_msg", fullCrashPortrait.toString())
            ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(
                HIT_PORTRAIT_RESULT_KEY, eventJson
            )
        } catch (e: Exception) {
        }
    }

    fun logDebug(tag: String?, message: String?) {
        Timber.tag(tag).d(message)

        try {
            val log = JSONObject()
            // Null tag and message become empty strings, so every monitor log carries all three
            // keys.
            log.put("tag", tag ?: "")
            log.put("level", "d")
            log.put("message", message ?: "")
            sendMonitorLog(log)
        } catch (e: Exception) {
        }
    }

    fun logWarn(tag: String?, message: String?) {
        Timber.tag(tag).w(message)

        try {
            val log = JSONObject()
            log.put("tag", tag ?: "")
            log.put("level", "w")
            log.put("message", message ?: "")
            sendMonitorLog(log)
        } catch (e: Exception) {
        }
    }
}
