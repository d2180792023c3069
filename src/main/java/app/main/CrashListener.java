package app.main;

import java.util.List;

/**
 * Told of each crash: the crash handler matches it against loadCrashPortraits() and calls
 * onCrashCatchSucceed with the first portrait that fits. Listeners of higher priority go first.
 */
public interface CrashListener {

    int getPriority();

    String getSdkVersion();

    /**
     * An empty list means this listener is never called for a crash.
     */
    List<CrashPortrait> loadCrashPortraits();

    void onCrashCatchSucceed(CrashPortrait fullCrashPortrait);
}
