package app.main;

import android.webkit.WebView;

import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.just.agentweb.WebViewClient;

/**
 * The web page's client: bridge URLs go to the JS bridge instead of loading, and each finished page
 * is reported to the WebViewCallback.
 */
public class PageClientBase extends WebViewClient {
    private WebViewCallback webViewCallback;

    public void setWebViewCallback(WebViewCallback callback) {
        this.webViewCallback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (BridgeService.INSTANCE.canHandleUrl(url)) {
            BridgeService.INSTANCE.delegateMessage(view, url);
            // Returning true stops the WebView from loading the bridge URL itself; the URL has
            // already gone to the bridge.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The callback is optional; without one, a finished page only reaches the superclass.
        if (webViewCallback != null && view != null) {
            webViewCallback.onPageLoaded(view, url);
        }
    }
}
