/*
 * Builds JsBridgeResult values for the bridge handlers through five numeric outcome codes: 0
 * error, 1 success, -1 fail, -2 reject, -3 cancel. Each named helper fixes a message and a code,
 * and only the data variants attach a caller-supplied JSON object.
 */
package app.main;

import org.json.JSONObject;

import app.wrapper.bridge.authjsbridge.JsBridgeResult;

public class BridgeResults {
    /**
     * Maps a code to its JsBridgeResult factory with an empty data object; any other code returns
     * null, but the callers here only pass the five handled codes. createSuccess takes data first
     * and message second, unlike the other factories.
     */
    private static JsBridgeResult makeResult(String message, int code) {
        JsBridgeResult result = null;
        switch (code) {
            case 0:
                result = JsBridgeResult.Companion.createError(message, new JSONObject());
                break;
            case 1:
                result = JsBridgeResult.Companion.createSuccess(new JSONObject(), message);
                break;
            case -1:
                result = JsBridgeResult.Companion.createFail(message, new JSONObject());
                break;
            case -2:
                result = JsBridgeResult.Companion.createReject(message, new JSONObject());
                break;
            case -3:
                result = JsBridgeResult.Companion.createCancel(message, new JSONObject());
                break;
            default:
                break;
        }
        return result;
    }

    public static JsBridgeResult plainResult(String message) {
        return makeResult(message, 0);
    }

    public static JsBridgeResult errorResult() {
        return plainResult(BridgeKeys.ERROR);
    }

    public static JsBridgeResult errorWithData(JSONObject data) {
        return JsBridgeResult.Companion.createError(BridgeKeys.ERROR, data);
    }

    public static JsBridgeResult contextNullResult() {
        return plainResult("Context is null");
    }

    public static JsBridgeResult successResult(String message) {
        return makeResult(message, 1);
    }

    public static JsBridgeResult defaultSuccess() {
        return successResult(BridgeKeys.SUCCESS);
    }

    /**
     * Unlike successResult, this carries the caller's data with the fixed SUCCESS message.
     */
    public static JsBridgeResult successWithData(JSONObject data) {
        return JsBridgeResult.Companion.createSuccess(data, BridgeKeys.SUCCESS);
    }

    public static JsBridgeResult failResult(String message) {
        return makeResult(message, -1);
    }

    public static JsBridgeResult noPrivilegeResult() {
        return failResult(BridgeKeys.NO_PRIVILEGE);
    }

    public static JsBridgeResult rejectResult(String message) {
        return makeResult(message, -2);
    }

    public static JsBridgeResult cancelResult(String message) {
        return makeResult(message, -3);
    }
}
