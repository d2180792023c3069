package com.bytedance.ttgame.main.internal.settings;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * SDK and APP settings fetched from the SDK server and kept in local stores.
 */
public interface IGsdkSettingsService extends IModuleApi {
    /**
     * Each method returns the service, so init and request calls can be chained.
     */
    IGsdkSettingsService initSDKSettings(Map<String, Object> params);

    IGsdkSettingsService initAPPSettings(Map<String, Object> params);

    IGsdkSettingsService requestSDKSettings(SettingsUpdateCallback callback);

    IGsdkSettingsService requestAPPSettings(SettingsUpdateCallback callback);

    JSONObject getAPPLocalSettings();

    interface SettingsUpdateCallback {
        /**
         * appSettings may be null; SettingsCallback checks for it.
         */
        void onSettingsUpdate(JSONObject appSettings);
    }
}
