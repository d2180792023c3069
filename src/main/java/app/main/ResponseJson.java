/*
 * Provides key names and small helpers that build response JSON objects for status, extra data and
 * errors. Each builder returns a fresh object, and a JSONException from a put is printed, not
 * thrown.
 */
package app.main;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJson {
    public static final String STATUS = "status";
    public static final String EXTRA = "extra";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    public static final String SDK_OPEN_ID = "sdk_open_id";
    public static final String DURATION = "duration";
    public static JSONObject buildStatus(int status) {
        JSONObject json = new JSONObject();
        try {
            json.put(STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject buildEmpty() {
        return new JSONObject();
    }

    public static JSONObject buildExtra(JSONObject extra) {
        JSONObject json = new JSONObject();
        try {
            json.put(EXTRA, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * sdk_open_id is added only for a positive openId, so 0 or a negative value leaves it out;
     * null is returned only if building the object throws.
     */
    public static JSONObject buildError(int errorcode, String errormsg, String logId, long openId) {
        try {
            JSONObject json = new JSONObject();
            json.put(ERROR_CODE, errorcode);
            json.put(ERROR_MSG, errormsg);
            if (openId > 0) {
                json.put(SDK_OPEN_ID, openId);
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
