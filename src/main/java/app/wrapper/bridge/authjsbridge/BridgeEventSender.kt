package app.wrapper.bridge.authjsbridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import org.json.JSONObject

/**
 * Delivers to the page, through evaluateJavascript on the main thread:
 * events as   window.JSBridge&&window.JSBridge.onEvent("<event>",<params JSON>)
 * answers as  window.JSBridge&&window.JSBridge.onCallback("<callback_id>",{"code":..,"msg":..,"data":{..}})
 * A page without window.JSBridge ignores both.
 */
object BridgeEventSender {
    /** Returns true once the event is handed to the WebView. */
    fun sendEvent(event: String, params: JSONObject?, webView: WebView): Boolean {
        // JSONObject.quote turns the event name into an escaped JS string literal; null params are
        // sent as {}.
        evaluate(webView, "window.JSBridge&&window.JSBridge.onEvent(${JSONObject.quote(event)},${params ?: JSONObject()})")
        // True means the script was queued, not that the page handled the event.
        return true
    }

    fun sendCallback(callbackId: String, result: BridgeResult, webView: WebView) {
        evaluate(webView, "window.JSBridge&&window.JSBridge.onCallback(${JSONObject.quote(callbackId)},${result.toJson()})")
    }

    private fun evaluate(webView: WebView, script: String) {
        // evaluateJavascript must run on the main thread. Calls already on it run at once; others
        // are posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null)
        } else {
            Handler(Looper.getMainLooper()).post { webView.evaluateJavascript(script, null) }
        }
    }
}

/** Kotlin name of the event sender used by the web screen. */
typealias JsEventSender = BridgeEventSender
