package com.bytedance.ttgame.module.bridge.base.type;

import android.webkit.WebView;

import app.wrapper.bridge.authjsbridge.BridgeRegistry;

/**
 * Bridge module of the optional speech-recognition module. It is only created when that module's
 * service (ISpeechRecognitionService) is on the classpath, which it is not in this build.
 */
public class SpeechRecognitionBridgeModule {
    /** Binds this module to the page in webView. */
    public void setWebView(WebView webView) {
        // Binding happens only here, so an instance that is never given a WebView is never
        // registered.
        BridgeRegistry.INSTANCE.register(this, webView);
    }
}
