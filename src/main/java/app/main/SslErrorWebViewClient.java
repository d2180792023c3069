/*
 * Handles certificate errors in the web view by showing a dialog with two buttons built on the web
 * view's context. Each button calls cancel on the error handler, so the page stops loading
 * whichever one the user picks, and proceed is never called.
 */
package app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.just.agentweb.WebViewClient;

public class SslErrorWebViewClient extends WebViewClient {
    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
        new AlertDialog.Builder(webView.getContext())
                .setMessage("notification error ssl cert invalid")
                .setPositiveButton("continue", new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {

                        // 证书无效时不继续加载,中止加载页面

                        sslErrorHandler.cancel();

                    }

                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

                // 中止加载页面

                sslErrorHandler.cancel();

            }

        }).create().show();
    }
}
