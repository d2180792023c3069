package com.bytedance.ttgame.sdk.module.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    /**
     * True when this is the app's main process, the one named after the package. When the
     * process name cannot be found, the process counts as the main one.
     */
    public static boolean isInMainProcess(Context context) {
        String name = getProcessName(context);
        // A null name counts as main, so main-process setup still runs when the lookup fails.
        return name == null || context.getPackageName().equals(name);
    }

    /** This process's name, or null when it cannot be found. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager is treated like a null process list: no name is found.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matched by pid, since the list holds every running process of the app.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
