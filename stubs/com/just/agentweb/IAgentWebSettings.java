// Stands in for the AgentWeb library's settings interface (com.just.agentweb.IAgentWebSettings).
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {
    /** Applies the settings to the WebView and returns this. */
    IAgentWebSettings toSetting(WebView webView);

    T getWebSettings();
}
