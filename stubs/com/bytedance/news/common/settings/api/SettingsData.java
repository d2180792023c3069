// Stands in for the settings library (com.bytedance.news.common.settings): a settings payload.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class SettingsData {
    private final JSONObject appSettings;

    /** The library's second argument carries per-user settings, which this SDK never sends (always null). */
    public SettingsData(JSONObject appSettings, JSONObject userSettings) {
        this.appSettings = appSettings;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }
}
