package com.bytedance.ttgame.rocketapi.account;

/**
 * Answer of the age gate screen.
 */
public interface IAgeGateCallback {
    void onSuccess(AgeGateResult result);

    /**
     * A failure carries no result; code and message say why.
     */
    void onFailed(int code, String message);
}
