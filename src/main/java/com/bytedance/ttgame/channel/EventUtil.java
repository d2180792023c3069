/*
 * Sends the SDK's three initialization-progress events through AppLogger. The start event carries
 * an empty object. Success and fail each carry two string fields built by the params helper.
 */
package com.bytedance.ttgame.channel;

import org.json.JSONException;
import org.json.JSONObject;

import app.wrapper.common_business.applog_global.AppLogger;

/**
 * AppLog events that track the SDK's initialization.
 */
public class EventUtil {

    public static void sendGsdkInitializationStart() {
        AppLogger.sendEvent("gsdk_initialization_start", new JSONObject());
    }

    public static void sendGsdkInitializationSuccess(String deviceId, String channel) {
        AppLogger.sendEvent("gsdk_initialization_success", params("device_id", deviceId, "channel", channel));
    }

    public static void sendGsdkInitializationFail(String code, String message) {
        AppLogger.sendEvent("gsdk_initialization_fail", params("code", code, "message", message));
    }

    /**
     * With org.json, a null value removes the key instead of storing it. For example, a null
     * deviceId leaves "device_id" out of the success event.
     */
    private static JSONObject params(String key1, String value1, String key2, String value2) {
        JSONObject params = new JSONObject();
        try {
            params.put(key1, value1);
            params.put(key2, value2);
        } catch (JSONException ignored) {
            // put throws only for a null key
        }
        return params;
    }
}
