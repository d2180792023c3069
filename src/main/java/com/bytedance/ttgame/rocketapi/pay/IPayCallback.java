package com.bytedance.ttgame.rocketapi.pay;

/**
 * Answer of a purchase or store call: the result, or a failure code and message.
 */
public interface IPayCallback<T> {
    void onSuccess(T result);

    /**
     * A failure carries no result; code and message say why.
     */
    void onFailed(int code, String message);
}
