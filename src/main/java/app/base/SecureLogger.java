package app.base;

import timber.log.Timber;

/**
 * Logger of one component: every line goes to Timber under the tag given at construction, with
 * the caller's key or sub-tag in front of the message.
 */
public class SecureLogger {
    private final String tag;

    /**
     * The tag is fixed for this instance, so each component's lines can be filtered by it.
     */
    public SecureLogger(String tag) {
        this.tag = tag;
    }

    /**
     * log, logEvent and info all write at info level; only the prefix differs.
     */
    public void log(String key, String msg) {
        Timber.tag(tag).i("%s: %s", key, msg);
    }

    public void logEvent(String event, String msg) {
        Timber.tag(tag).i("event %s: %s", event, msg);
    }

    public void logError(String key, String msg, Throwable throwable) {
        // The throwable is passed first, so Timber appends its stack trace to the message.
        Timber.tag(tag).e(throwable, "%s: %s", key, msg);
    }

    public void debug(String subTag, String msg) {
        Timber.tag(tag).d("[%s] %s", subTag, msg);
    }

    public void info(String subTag, String msg) {
        Timber.tag(tag).i("[%s] %s", subTag, msg);
    }

    public void warn(String subTag, String msg) {
        Timber.tag(tag).w("[%s] %s", subTag, msg);
    }

    public void error(String subTag, String msg) {
        Timber.tag(tag).e("[%s] %s", subTag, msg);
    }
}
