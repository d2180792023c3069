/*
 * Opens web pages in ByteWebActivity. Each public showWebView variant stops with an error log on a
 * null context and otherwise passes its arguments to startWebActivity. startWebActivity accepts
 * only http: or https: URLs, registers the exit callback with ActivityStack, and starts the
 * activity with the URL, the title and any extra bundle as intent extras. Any other URL, null
 * included, only shows a toast.
 */
package com.bytedance.ttgame.module.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.bytedance.ttgame.main.R
import com.bytedance.ttgame.module.bridge.base.BridgeService
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext

import app.main.ActivityStack
import app.base.SecureLogger

import kotlin.jvm.JvmField

import timber.log.Timber

class WebViewService : IWebViewService {
    companion object {
        const val TAG = "gsdk_webview_serivce"

        var bsdkUserInfo: BsdkUserInfoContext? = null

        internal val BYTE_URL = "byte_url"
        internal val BYTE_TITLE = "byte_title"
        internal val BYTE_FROM_SOURCE = "from_source"
        internal val BYTE_OPEN_BRIDGE_INTERNAL = "byte_open_bridge_internal"

        @JvmField
        var logUtil: SecureLogger? = SecureLogger(TAG)
    }

    /**
     * Initializes BridgeService and then swaps in a new logger for TAG.
     */
    fun initBridge() {
        BridgeService.init()
        logUtil = SecureLogger(TAG)
    }

    override fun showWebView(context: Context?, title: String?, url: String?) {
        if (context == null) {
            Timber.e("context is null")
            return
        }
        startWebActivity(context, title, url, null, null)
    }

    override fun showWebView(context: Context?, title: String?, url: String?, bundle: Bundle?) {
        if (context == null) {
            Timber.e("context is null")
            return
        }
        startWebActivity(context, title, url, null, bundle)
    }

    override fun showWebViewWithCallback(
        context: Context?,
        title: String?,
        url: String?,
        bundle: Bundle?,
        callback: IExitWebViewCallback?
    ) {
        if (context == null) {
            Timber.e("context is null")
            return
        }
        startWebActivity(context, title, url, callback, bundle)
    }

    private fun startWebActivity(context: Context, title: String?, url: String?, callback: IExitWebViewCallback?, bundle: Bundle?) {
        logUtil?.log("show_webview", "context: $context title: $title url: $url  callback: $callback  bundle: $bundle")
        // The prefix check is case-sensitive, so "HTTPS:" and relative URLs fall through to the
        // toast branch.
        if ((url != null && url.startsWith("http:")) || (url != null && url.startsWith("https:"))) {
            // The callback is registered on every accepted launch, even when null, and before the
            // activity starts.
            ActivityStack.setExitCallback(callback)
            val intent = Intent(context, ByteWebActivity::class.java)
            intent.putExtra(BYTE_URL, url)
            intent.putExtra(BYTE_TITLE, title)
            // Bundle extras are merged after the URL and title, so a bundle that carries byte_url
            // or byte_title overrides them.
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        } else {
            Toast.makeText(context, context.getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT).show()
        }
    }
}
