package com.bytedance.ttgame.main.internal.settings;

/**
 * The stored APP settings, as one JSON string ("" when none were fetched yet).
 */
public interface APPSettings {
    /**
     * "" is not valid JSON, so parsing it throws JSONException.
     */
    String getValue();
}
