package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.bytedance.ttgame.channel.broadcast.Manager;

import app.main.NetStateHelper;

import java.io.File;

/**
 * Facts of the running session (storage, carrier, network, root, battery, system language) and
 * the time at which the session state was last saved.
 */
public final class SessionState {
    /**
     * volatile: markState writes it on one thread, and others read it without a lock.
     */
    private static volatile long stateTimestamp;

    private SessionState() {
    }

    /** Records that the session state was saved now, e.g. when the app leaves the foreground. */
    public static void markState() {
        stateTimestamp = System.currentTimeMillis();
    }

    /** When the session state was last saved, or 0 if it has not been saved in this process. */
    public static long stateTimestamp() {
        return stateTimestamp;
    }

    /** Size of the data partition in bytes. */
    public static String getTotalSpace(Context context) {
        // Sizes are returned as decimal strings of bytes. getTotalBytes and getAvailableBytes need
        // API 18.
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    /** Bytes of the data partition that the app can still use. */
    public static String getFreeSpace(Context context) {
        // Available bytes leave out the blocks reserved for the system, so this can be less than
        // the truly free space.
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    public static String getCarrier(Context context) {
        // A null context, a missing telephony service or a null operator name all give "".
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** "wifi", "mobile", "other", or "none" when there is no connected network. */
    public static String getNetworkType(Context context) {
        // A null context counts as no network instead of throwing.
        switch (context == null ? NetStateHelper.NET_NONE : NetStateHelper.INSTANCE.getNetState(context)) {
            case NetStateHelper.NET_NONE:
                return "none";
            case NetStateHelper.NET_WIFI:
                return "wifi";
            case NetStateHelper.NET_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /** True when an su binary is found in one of the usual places. */
    public static boolean isJailBroken() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            // The file is only checked for existence and is never run.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Battery level in percent, or -1 when unknown. */
    public static int getBatteryLevel(Context context) {
        // -1 only for a null context; otherwise Manager's value is cast to int.
        return context == null ? -1 : (int) Manager.getBatteryLevel(context);
    }

    /** The system's language, whatever language the SDK has switched the app to. */
    public static String getOsLanguage() {
        // Resources.getSystem() does not follow the app's own locale changes, so this is the
        // device's first preferred language. getLocales needs API 24.
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }
}
