/*
 * Callbacks a check-code dialog fires as it becomes ready, closes, errs or answers.
 */
package com.bytedance.ttgame.module.secure.api;

/**
 * Events of the check-code dialog.
 */
public interface PopCheckCodeCallback {
    void dialogOnClose(int code);

    void dialogOnError(String value);

    void dialogOnReady();

    void dialogOnResult(boolean result, String errorMsg);
}
