/*
 * Routes WebView chrome events for the SDK's web screen. Page progress and title go to a
 * ChromeListener, and file chooser requests go to a FilePresenter. Both are optional fields set
 * through setters, and each override checks for null. A missing listener drops the event, and a
 * missing presenter falls back to the platform default.
 */
package com.bytedance.ttgame.module.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.main.ChromeListener;

/**
 * The web page's chrome client: hands progress and title to the listener, and file choosing to the
 * presenter.
 */
public class GChromeClient extends WebChromeClient {

    /** Shows a file chooser and hands its result back to the page. */
    public interface FilePresenter {
        /**
         * Its boolean is handed straight back to WebView as the answer of onShowFileChooser.
         */
        boolean showFileChooser(ValueCallback<Uri[]> callback, FileChooserParams params);

        void handleActivityResult(int requestCode, int resultCode, Intent data);
    }

    private FilePresenter chooseFilePresenter;
    private ChromeListener chromeListener;

    public FilePresenter getChooseFilePresenter() {
        return chooseFilePresenter;
    }

    public void setChooseFilePresenter(FilePresenter presenter) {
        this.chooseFilePresenter = presenter;
    }

    public ChromeListener getChromeListener() {
        return chromeListener;
    }

    public void setChromeListener(ChromeListener listener) {
        this.chromeListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (chromeListener != null) {
            chromeListener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (chromeListener != null) {
            chromeListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (chooseFilePresenter == null) {
            // With no presenter, the stock WebChromeClient answer is used, and that answer
            // declines the chooser.
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return chooseFilePresenter.showFileChooser(filePathCallback, fileChooserParams);
    }
}
