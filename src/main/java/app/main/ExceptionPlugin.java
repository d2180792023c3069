package app.main;

/**
 * Offered each uncaught exception before the crash handler treats it as a crash; one that claims
 * it (handleException returns true) stops it being reported, and the app goes on.
 */
public abstract class ExceptionPlugin {

    public abstract String getName();

    public abstract boolean isEnabled();

    /**
     * thread is the thread the exception ended. Returning false passes the exception on to be
     * reported as a crash.
     */
    public abstract boolean handleException(Thread thread, Throwable throwable);
}
