package com.bytedance.ttgame.rocketapi.callback;

/**
 * Answer of Channel.init: the init result (device id in did), or a failure code and message.
 */
public interface InitCallback {
    /**
     * initResult.did holds the device id when init succeeds.
     */
    void onSuccess(InitResult initResult);

    void onFailed(int code, String message);
}
