package com.bytedance.ttgame.rocketapi.account;

/**
 * Answer of a latest user info query.
 */
public interface ILoginInfoCallback {
    /**
     * Gets the latest signed-in account's info; failures go to onFailed.
     */
    void onSuccess(LatestUserInfo info);

    void onFailed(int code, String message);
}
