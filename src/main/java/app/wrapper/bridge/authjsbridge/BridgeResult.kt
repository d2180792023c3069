package app.wrapper.bridge.authjsbridge

import org.json.JSONObject

/**
 * The answer of a bridge method. The page receives it as {"code": code, "msg": msg, "data": {...}}.
 * Codes (the same as app.main.BridgeResults): 1 success, 0 error, -1 fail (noPrivilege is a fail
 * with msg "noPrivilege"), -2 reject, -3 cancel.
 */
open class BridgeResult(val code: Int, val msg: String?, val data: JSONObject?) {
    /**
     * A null msg becomes "" and null data becomes {}, so the page always gets all three keys.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("code", code)
        .put("msg", msg ?: "")
        .put("data", data ?: JSONObject())

    companion object {
        fun success(data: JSONObject?, msg: String?): BridgeResult = BridgeResult(1, msg, data)

        fun error(msg: String?, data: JSONObject?): BridgeResult = BridgeResult(0, msg, data)

        // Shares code -1 with fail; only msg tells the two apart.
        fun noPrivilege(): BridgeResult = BridgeResult(-1, "noPrivilege", null)
    }
}
