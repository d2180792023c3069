package app.main;

import android.webkit.WebView;

/**
 * Told of the web page's loading progress and title.
 */
public interface ChromeListener {
    /**
     * progress is 0 to 100, as WebView reports it.
     */
    void onProgressChanged(int progress);

    void onReceivedTitle(WebView view, String title);
}
