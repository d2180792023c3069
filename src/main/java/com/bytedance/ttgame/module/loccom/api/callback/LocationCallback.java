package com.bytedance.ttgame.module.loccom.api.callback;

/**
 * Answer of a location lookup.
 */
public interface LocationCallback<T> {
    void onSuccess(T data);

    /**
     * errorCode is the server's code, the HTTP status, or -1 for a transport failure.
     */
    void onFailed(int errorCode, String errorDescription);
}
