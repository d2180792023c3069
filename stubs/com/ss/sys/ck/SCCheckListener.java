// Stand-in for the check-code SDK: the listener of its dialog.
package com.ss.sys.ck;

/**
 * Events of the check-code dialog: shown, answered, closed, or could not be shown.
 */
public interface SCCheckListener {
    void dialogOnClose(int code);

    void dialogOnError(String value);

    void dialogOnReady();

    void dialogOnResult(boolean result, String errorMsg);
}
