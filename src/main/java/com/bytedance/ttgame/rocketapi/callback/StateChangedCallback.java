package com.bytedance.ttgame.rocketapi.callback;

import org.json.JSONObject;

/**
 * Device state changes: for the headset receiver {"plugged": boolean}; for the battery receiver
 * {"level": battery level in percent (double), "charging": boolean}.
 */
public interface StateChangedCallback {
    /**
     * The keys present depend on which receiver registered this callback.
     */
    void onStateChanged(JSONObject state);
}
