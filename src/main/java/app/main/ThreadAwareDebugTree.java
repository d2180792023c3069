package app.main;

import timber.log.Timber;

/**
 * The debug-mode log tree: every line, prefixed with the name of the thread that logged it.
 */
public class ThreadAwareDebugTree extends Timber.DebugTree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Example: "ready" logged on the main thread prints as "[main] ready".
        super.log(priority, tag, "[" + Thread.currentThread().getName() + "] " + message, t);
    }
}
