package com.bytedance.ttgame.rocketapi.account;

/**
 * Answer of an account call: the result, or a failure code and message.
 */
public interface IAccountCallback<T> {
    void onSuccess(T result);

    /**
     * A failure carries no result; code and message say why.
     */
    void onFailed(int code, String message);
}
