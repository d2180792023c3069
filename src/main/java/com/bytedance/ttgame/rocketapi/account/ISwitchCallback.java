package com.bytedance.ttgame.rocketapi.account;

/**
 * Answer of an account switch: the new user, or a failure code and message.
 */
public interface ISwitchCallback<T> {
    /**
     * A switch that fails leaves no new user; code and message say why.
     */
    void onSuccess(T result);

    void onFailed(int code, String message);
}
