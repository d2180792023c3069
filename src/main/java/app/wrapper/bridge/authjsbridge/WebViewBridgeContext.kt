package app.wrapper.bridge.authjsbridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.webkit.WebView

/**
 * The context of a call made by the page in [view]. Answers go to that page under [callbackId]; a
 * call without a callback id gets no answer.
 */
class WebViewBridgeContext(private val view: WebView, private val callbackId: String?) : JsBridgeContext {
    fun getWebView(): WebView? = view

    override fun getActivity(): Activity? {
        var context: Context? = view.context
        // Walks the wrapper chain, for example a ContextThemeWrapper around the Activity. Returns
        // null when no Activity is found.
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    override fun sendResult(result: BridgeResult) {
        // With a null or empty id the answer is dropped without notice.
        if (!callbackId.isNullOrEmpty()) {
            BridgeEventSender.sendCallback(callbackId, result, view)
        }
    }
}
