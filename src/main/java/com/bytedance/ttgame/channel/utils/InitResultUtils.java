package com.bytedance.ttgame.channel.utils;

import com.bytedance.ttgame.rocketapi.callback.InitResult;

public class InitResultUtils {

    /** A successful init result (code 0) carrying the device id. */
    public static InitResult getSucInitResult(String deviceId) {
        // Only did and code are set; every other field keeps InitResult's default.
        InitResult result = new InitResult();
        result.did = deviceId;
        result.code = 0;
        return result;
    }
}
