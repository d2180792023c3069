package app.main

import android.webkit.WebView

/**
 * Called when a page finishes loading. The url may be null.
 */
interface WebViewCallback {
    fun onPageFinished2(webView: WebView, url: String?)
}
