package com.bytedance.ttgame.module.cloud.api;

/**
 * Answers a cloud config load (on a network thread).
 */
public interface ICloudServiceCallback<T> {
    /**
     * Runs off the main thread, so UI work must be posted to the main looper.
     */
    void onSuccess(T data);

    void onFailed(int code, String message);
}
