package com.bytedance.ttgame.main.internal.settings;

/**
 * The stored SDK settings, as one JSON string ("" when none were fetched yet).
 */
public interface SDKSettings {
    /**
     * "" is not valid JSON, so parsing it throws JSONException.
     */
    String getValue();
}
