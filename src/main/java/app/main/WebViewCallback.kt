/*
 * Listener told the WebView and a possibly null URL after a page loads.
 */
package app.main

import android.webkit.WebView

interface WebViewCallback {
    fun onPageLoaded(webView: WebView, url: String?)
}
