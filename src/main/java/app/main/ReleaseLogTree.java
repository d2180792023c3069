package app.main;

import android.util.Log;

import timber.log.Timber;

/**
 * The release-mode log tree: info and above go to Logcat; debug and verbose lines are dropped.
 */
public class ReleaseLogTree extends Timber.Tree {
    private static final String DEFAULT_TAG = "gsdk";

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Timber checks this before formatting, so debug and verbose messages are never built.
        return priority >= Log.INFO;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Lines logged without a tag go under "gsdk".
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, message);
    }
}
