package com.bytedance.ttgame.framework.module.callback;

/**
 * Result callback of the SDK's asynchronous calls: onFailed receives a result object carrying the
 * failure, of the same type as a success.
 */
public interface ICallback<T> {
    void onSuccess(T result);

    /**
     * A failure arrives as a T too, so it is told apart by the result's contents, not by its type.
     */
    void onFailed(T result);
}
