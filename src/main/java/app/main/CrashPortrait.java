package app.main;

import android.content.Context;
import android.os.Build;

import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;

import app.base.AppInfoUtils;

/**
 * The signature of a known crash, from the crash-portrait settings. A field left at its default
 * (null, or -1 for the numbers) takes no part in matching.
 */
public class CrashPortrait {
    public String processName;
    public String className;
    public String methodName;
    public String threadName;
    public String appVersion;
    /**
     * -1 means unset. Any negative value is treated the same, since the checks test < 0 and >= 0.
     */
    public int updateVersion = -1;
    public String message;
    public String throwableClassName;
    public int osVersion = -1;

    /**
     * Every field that is set must fit: thread name and message by substring, the rest exactly.
     * The throwable fields (class, message, a stack frame's class and method) must all fit one
     * throwable of the cause chain. A portrait that sets nothing matches nothing.
     */
    public boolean matches(Context context, Thread thread, Throwable error) {
        // Without this check, a portrait that sets nothing would match every crash.
        if (processName == null && className == null && methodName == null && threadName == null
                && appVersion == null && updateVersion < 0 && message == null
                && throwableClassName == null && osVersion < 0) {
            return false;
        }
        // The checks that do not depend on the throwable come first; any mismatch ends the match.
        if ((processName != null && !processName.equals(ProcessUtils.getProcessName(context)))
                || (threadName != null && !thread.getName().contains(threadName))
                || (appVersion != null && !appVersion.equals(AppInfoUtils.getVersionName(context)))
                || (updateVersion >= 0 && updateVersion != updateVersionCode(context))
                || (osVersion >= 0 && osVersion != Build.VERSION.SDK_INT)) {
            return false;
        }
        for (Throwable t = error; t != null; t = t.getCause()) {
            // For example, a RuntimeException wrapping an IOException matches throwableClassName
            // "java.io.IOException" through its cause.
            if ((throwableClassName == null || throwableClassName.equals(t.getClass().getName()))
                    && (message == null || (t.getMessage() != null && t.getMessage().contains(message)))
                    && ((className == null && methodName == null) || hasFrame(t))) {
                return true;
            }
        }
        return false;
    }

    /** The config's update version code, or the app's version code when it is unset (0), as the monitor reads it. */
    private static int updateVersionCode(Context context) {
        int code = EnvironmentManager.getInstance().getConfig().updateVersionCode;
        // 0 means unset. For example, updateVersionCode 0 with an app versionCode of 120 gives
        // 120.
        return code != 0 ? code : AppInfoUtils.getVersionCode(context);
    }

    private boolean hasFrame(Throwable t) {
        // className and methodName must fit the same frame, not two different frames.
        for (StackTraceElement frame : t.getStackTrace()) {
            if ((className == null || className.equals(frame.getClassName()))
                    && (methodName == null || methodName.equals(frame.getMethodName()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "CrashPortrait{processName=" + processName + ", className=" + className
                + ", methodName=" + methodName + ", threadName=" + threadName
                + ", appVersion=" + appVersion + ", updateVersion=" + updateVersion
                + ", message=" + message + ", throwableClassName=" + throwableClassName
                + ", osVersion=" + osVersion + "}";
    }
}
