package app.wrapper.baselib.utility;

import app.main.EnvironmentManager;
import timber.log.Timber;

/** Debug logging that callers skip unless the SDK runs in debug mode. */
public final class Logger {
    private Logger() {
    }

    public static boolean isDebugEnabled() {
        return EnvironmentManager.getInstance().isDebugMode();
    }

    public static void debug(String tag, String msg) {
        // Logs whatever isDebugEnabled says; callers check it first.
        Timber.tag(tag).d(msg);
    }
}
