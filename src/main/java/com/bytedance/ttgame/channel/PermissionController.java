package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions for the game. checkPermission asks the user only for the permissions not yet
 * granted and answers at once when all are granted; the user's answer arrives through
 * dispatchPermissionResult, which the game calls from onRequestPermissionsResult.
 */
final class PermissionController {
    /**
     * Results carrying any other request code are ignored by dispatchPermissionResult.
     */
    static final int REQUEST_CODE = 0x4753;

    private static IPermissionReqListener pendingListener;
    private static String[] pendingPermissions;

    private PermissionController() {
    }

    /**
     * Synchronized with dispatchPermissionResult so the pending listener and permissions change
     * together. An empty array counts as all granted and is answered at once.
     */
    static synchronized void checkPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // A new int array is all zeros, which is PERMISSION_GRANTED.
            listener.onPermissionResult(permissions, new int[permissions.length]);
            return;
        }
        // A newer request replaces one still waiting for the user.
        pendingListener = listener;
        // The full list is kept, not only the missing ones, so the answer covers every permission
        // the caller asked for.
        pendingPermissions = permissions;
        // Only the permissions not yet granted are shown to the user.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Answers the waiting listener for every permission it asked for: the user's answer where
     * there is one, the current grant state for the rest (those granted before, or all of them
     * when the request was cancelled). Results of other requests are ignored.
     */
    static synchronized void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        IPermissionReqListener listener = pendingListener;
        String[] asked = pendingPermissions;
        // Cleared before the listener runs, so a repeated result is ignored and the listener may
        // start a new request.
        pendingListener = null;
        pendingPermissions = null;
        List<String> answered = Arrays.asList(permissions);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            int j = answered.indexOf(asked[i]);
            // j is checked against grantResults too, in case the two arrays differ in length.
            results[i] = j >= 0 && j < grantResults.length ? grantResults[j]
                    : ContextCompat.checkSelfPermission(activity, asked[i]);
        }
        listener.onPermissionResult(asked, results);
    }
}
