package com.bytedance.ttgame.rocketapi.minors;

/**
 * Answer of a minor spending limit call: the service's answer, or a failure code and message.
 */
public interface IMinorsCallback {
    /**
     * result is the service's answer as text, passed on as is.
     */
    void onSuccess(String result);

    void onFailed(int code, String message);
}
