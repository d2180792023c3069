// Stands in for the AgentWeb library's base settings (com.just.agentweb.AbsAgentWebSettings): the
// defaults a page of this SDK needs (JavaScript and DOM storage for the JS bridge, no file-URL access).
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings implements IAgentWebSettings<WebSettings> {
    private WebSettings webSettings;

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return webSettings;
    }

    /** Called once the AgentWeb that uses these settings is built. */
    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);
}
