package app.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version info of the app (the game) the SDK runs in.
 */
public class AppInfoUtils {

    /** 0 when the package info cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // versionCode is the deprecated int form, which the suppression covers.
        return info == null ? 0 : info.versionCode;
    }

    /** "" when the package info cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A missing package info and a null versionName both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The game's version is the app's version name. */
    public static String getGameVersion(Context context) {
        return getVersionName(context);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The getters then answer their defaults (0 or "") instead of throwing.
            return null;
        }
    }
}
