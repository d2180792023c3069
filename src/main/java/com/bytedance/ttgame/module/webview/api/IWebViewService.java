package com.bytedance.ttgame.module.webview.api;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * Opens web pages in the SDK's web screen. Only http and https URLs open; any other shows a toast.
 */
public interface IWebViewService extends IModuleApi {
    /**
     * Opens the page with no extra arguments; a URL that is not http or https only shows a toast.
     */
    void showWebView(Context context, String title, String url);

    /** The bundle's entries go to the page as extra arguments (e.g. from_source). */
    void showWebView(Context context, String title, String url, Bundle bundle);

    /** The callback runs once the last web page has closed. */
    void showWebViewWithCallback(Context context, String title, String url, Bundle bundle,
                                 IExitWebViewCallback callback);
}
