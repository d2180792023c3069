// Stands in for the AgentWeb library's client base (com.just.agentweb.WebViewClient): the platform
// WebViewClient, whose callbacks (onPageFinished, onReceivedSslError, ...) subclasses override.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
