package com.bytedance.ttgame.rocketapi.callback;

/**
 * Answer of an SDK open id query for a user id.
 */
public interface QuerySdkOpenIdCallback {
    /**
     * The open id belongs to the user id given to the query.
     */
    void onSuccess(String sdkOpenId);

    void onFailed(int code, String message);
}
