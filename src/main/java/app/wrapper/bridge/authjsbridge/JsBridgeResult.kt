/*
 * Builds page answers with the bridge codes, one factory per outcome, all serialized by
 * BridgeResult.toJson.
 */
package app.wrapper.bridge.authjsbridge

import org.json.JSONObject

/** A [BridgeResult] made by the create* factories; the codes are BridgeResult's. */
class JsBridgeResult(code: Int, msg: String?, data: JSONObject?) : BridgeResult(code, msg, data) {
    companion object {
        fun createSuccess(data: JSONObject?, msg: String?): JsBridgeResult = JsBridgeResult(1, msg, data)

        fun createError(msg: String?, data: JSONObject?): JsBridgeResult = JsBridgeResult(0, msg, data)

        fun createFail(msg: String?, data: JSONObject?): JsBridgeResult = JsBridgeResult(-1, msg, data)

        fun createReject(msg: String?, data: JSONObject?): JsBridgeResult = JsBridgeResult(-2, msg, data)

        fun createCancel(msg: String?, data: JSONObject?): JsBridgeResult = JsBridgeResult(-3, msg, data)

        /**
         * This has the same code as createFail, -1. Only the fixed msg "noPrivilege" and the empty
         * data object tell the two apart on the page.
         */
        fun createNoPrivilege(): JsBridgeResult = JsBridgeResult(-1, "noPrivilege", null)
    }
}
