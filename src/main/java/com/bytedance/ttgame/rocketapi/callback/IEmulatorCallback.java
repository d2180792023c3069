package com.bytedance.ttgame.rocketapi.callback;

/**
 * Answer of the emulator check: the verdict and what decided it, or a failure code and message.
 */
public interface IEmulatorCallback<T> {
    /**
     * info says what decided the verdict, alongside the result.
     */
    void onSuccess(T result, String info);

    void onFailed(int code, String message);
}
