/*
 * Sends each line at debug priority to whichever Timber trees are planted.
 */
package app.wrapper.baselib.utility;

import timber.log.Timber;

/** Local debug log lines. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }
}
