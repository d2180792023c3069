// Stands in for the settings library (com.bytedance.news.common.settings): the answer of a RequestService.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class Response {
    public boolean success;
    public SettingsData settingsData;
    public JSONObject vidInfo;
}
