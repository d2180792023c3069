package com.bytedance.ttgame.module.webview.api;

/**
 * Told when the last web page has closed.
 */
public interface IExitWebViewCallback {
    /**
     * Runs once, after the last page has closed, not after each page.
     */
    void onExit();
}
