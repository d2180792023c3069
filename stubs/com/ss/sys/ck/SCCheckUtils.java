// Stand-in for the check-code SDK: instead of its verification page, a plain dialog whose buttons
// answer the check through the listener.
package com.ss.sys.ck;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * popupCheckCode shows the event message with a pass and a refuse button: pass reports
 * dialogOnResult(true, ""), refuse dialogOnResult(false, ...), cancelling the dialog dialogOnClose.
 */
public class SCCheckUtils {
    public static final int CLOSE_BY_USER = 1;
    private final String appName;

    private SCCheckUtils(String appName) {
        this.appName = appName;
    }

    /** The app and device ids identify the check to the check-code server, which this stand-in has not. */
    public static SCCheckUtils getInstance(Activity activity, String checkCodeKey, int appId, String appName,
                                           String installId, String deviceId, String channel) {
        return new SCCheckUtils(appName);
    }

    public void popupCheckCode(Activity activity, String eventMsg, int type, SCCheckListener listener) {
        if (activity == null || activity.isFinishing()) {
            listener.dialogOnError("no activity to show the check in");
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(appName == null ? "Security check" : appName + " security check")
                .setMessage(eventMsg)
                .setPositiveButton("Pass", (d, which) -> listener.dialogOnResult(true, ""))
                .setNegativeButton("Refuse", (d, which) -> listener.dialogOnResult(false, "check refused"))
                .setOnCancelListener(d -> listener.dialogOnClose(CLOSE_BY_USER))
                .create();
        dialog.setOnShowListener(d -> listener.dialogOnReady());
        dialog.show();
    }
}
