/*
 * Sends analytics events through IMainInternalService.sendLog for a login result and for each
 * stage of a simulator check: client start and result, server start and result, and end. Each
 * method builds a fresh JSONObject, puts its fields, and sends it even when a put failed, so a
 * partial payload can still go out. Secure events go to a separate SecureLogger instead of
 * sendLog. Every sendLog call needs IMainInternalService registered; otherwise the !! throws a
 * NullPointerException.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import app.base.SecureLogger
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object EmulatorDetectionLog {
    private const val LOGIN_RESULT_EVENT = "login_gpsdk_res"

    private const val SIM_CLIENT_START_EVENT = "simulator_client_start"
    private const val SIM_CLIENT_RESULT_EVENT = "simulator_client_result"
    private const val SIM_SERVER_START_EVENT = "simulator_server_start"
    private const val SIM_SERVER_RESULT_EVENT = "simulator_server_result"
    private const val SIM_END_EVENT = "simulator_end"

    private const val SECURE_LOG_TYPE = "game_secure_emulator"

    /**
     * One SecureLogger shared by all logSecureEvent calls, created when the object is first used.
     */
    private val secureLogger = SecureLogger("gsdk_secure_service")

    fun logLoginResult(environment: Int) {
        val eventJson = JSONObject()

        // A JSONException is only logged; the event is still sent with whatever fields were
        // already put.
        try {
            eventJson.put("environment", environment)
        } catch (e: JSONException) {
            Timber.w(e.toString())
        }
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(
            LOGIN_RESULT_EVENT, eventJson
        )
    }

    @JvmStatic
    fun logSimClientStart() {
        val eventJson = JSONObject()
        // Start events carry an empty payload, so only the event name is recorded.
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(
            SIM_CLIENT_START_EVENT, eventJson
        )
    }

    @JvmStatic
    fun logSimClientResult(latency: Long, type: String, result: Int) {
        val eventJson = JSONObject()

        try {
            // The client and server result events use the same three keys, with the latency stored
            // under "duration".
            eventJson.put("duration", latency)
            eventJson.put("simulator_type", type)
            eventJson.put("result", result)
        } catch (e: JSONException) {
            Timber.w(e.toString())
        }
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(
            SIM_CLIENT_RESULT_EVENT,
            eventJson
        )
    }

    @JvmStatic
    fun logSimServerStart() {
        val eventJson = JSONObject()
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(
            SIM_SERVER_START_EVENT, eventJson
        )
    }

    @JvmStatic
    fun logSimServerResult(latency: Long, type: String, result: Int) {
        val eventJson = JSONObject()

        try {
            eventJson.put("duration", latency)
            eventJson.put("simulator_type", type)
            eventJson.put("result", result)
        } catch (e: JSONException) {
            Timber.w(e.toString())
        }
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(
            SIM_SERVER_RESULT_EVENT,
            eventJson
        )
    }

    @JvmStatic
    fun logSimEnd(latency: Long, type: String, result: Int, platform: String) {
        val eventJson = JSONObject()

        try {
            eventJson.put("duration", latency)
            eventJson.put("simulator_type", type)
            eventJson.put("result", result)
            // On top of the three result keys, the end event records which platform produced the
            // result.
            eventJson.put("result_from", platform)
        } catch (e: JSONException) {
            Timber.w(e.toString())
        }
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(SIM_END_EVENT, eventJson)
    }

    @JvmStatic
    fun logSecureEvent(msg: String) {
        // Every secure event uses the same log type; the message is passed through unchanged.
        secureLogger.log(SECURE_LOG_TYPE, msg)
    }
}
