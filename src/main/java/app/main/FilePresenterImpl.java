package app.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.bytedance.ttgame.module.webview.GChromeClient;

/**
 * Opens the system file chooser for a page's file input and hands the chosen files back to the page.
 */
public class FilePresenterImpl implements GChromeClient.FilePresenter {
    /**
     * handleActivityResult uses this request code to tell this chooser's result from others.
     */
    static final int REQUEST_CHOOSE_FILE = 0x5f1;

    private final Activity activity;
    private ValueCallback<Uri[]> pending;

    public FilePresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (activity == null || params == null) {
            // Returning false tells WebView that no chooser was shown. In that case the callback
            // is not kept.
            return false;
        }
        // A page waits for one answer per request, so an unanswered earlier one is cancelled.
        if (pending != null) {
            pending.onReceiveValue(null);
        }
        pending = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_CHOOSE_FILE);
            return true;
        } catch (ActivityNotFoundException e) {
            // No app can pick files. The callback is dropped, and false reports that the chooser
            // was not shown.
            pending = null;
            return false;
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, and so are results that arrive after the
        // callback was already answered.
        if (requestCode != REQUEST_CHOOSE_FILE || pending == null) {
            return;
        }
        // parseResult gives null when the user cancels, which tells the page that nothing was
        // chosen.
        pending.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Cleared so that a second result cannot answer the same callback twice.
        pending = null;
    }
}
