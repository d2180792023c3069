/*
 * Guards web bridge calls using the current page URL of the WebView behind a WebViewBridgeContext.
 */
package app.main

import android.text.TextUtils
import app.wrapper.bridge.authjsbridge.BridgeEventSender
import app.wrapper.bridge.authjsbridge.IBridgeContext
import app.wrapper.bridge.authjsbridge.WebViewBridgeContext
import com.bytedance.ttgame.module.webview.WebViewService
import org.json.JSONObject

object SafeUrlChecker : BridgeHandlerGuard {
    /**
     * A null or empty URL, which includes any bridge that is not a WebViewBridgeContext, logs an
     * event and denies; otherwise DomainWhitelist decides.
     */
    override fun checkPrivilege(bridge: IBridgeContext?): Boolean {
        val url = resolveContext<String>(bridge)
        return if (!TextUtils.isEmpty(url)) {
            DomainWhitelist.isSafeDomain(url!!)
        } else {
            WebViewService.logUtil?.logEvent("isSafeIdentification", "false")
            false
        }
    }

    /**
     * The cast is unchecked, so a caller asking for any T other than String fails only when the
     * value is used.
     */
    override fun <T> resolveContext(bridge: IBridgeContext?): T? {
        val webView = (bridge as? WebViewBridgeContext)?.getWebView()
        @Suppress("UNCHECKED_CAST")
        return webView?.url as T?
    }

    override fun handleBridgeCall(bridge: IBridgeContext?, event: String, params: JSONObject): Boolean {
        val webView = (bridge as? WebViewBridgeContext)?.getWebView()
        return webView?.let {
            BridgeEventSender.sendEvent(event, params, it)
        } ?: false
    }
}
