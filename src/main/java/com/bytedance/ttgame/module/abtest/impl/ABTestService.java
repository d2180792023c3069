package com.bytedance.ttgame.module.abtest.impl;

import com.bytedance.news.common.settings.IndividualManager;
import com.bytedance.ttgame.main.internal.settings.APPSettings;
import com.bytedance.ttgame.module.abtest.api.IABTestService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.SecureLogger;

/**
 * Answers an experiment with the value of the experiment settings that the abtest module fetched
 * (AbTestSettingsRequester, store {@link #SETTINGS_ID}), else with the default it was registered with.
 */
public class ABTestService implements IABTestService {
    public static final String SETTINGS_ID = "gsdk_abtest_settings";
    public static SecureLogger logUtil = new SecureLogger("gsdk_abtest_service");

    private final Map<String, String> defaultValues = new HashMap<>();

    @Override
    public synchronized void registerExperiment(String key, String desc, String owner, String defaultValue) {
        logUtil.info("registerExperiment", key + " (" + desc + ", owner " + owner + ") default:" + defaultValue);
        // Registering a key again replaces its earlier default.
        defaultValues.put(key, defaultValue);
    }

    @Override
    public synchronized String getExperimentValue(String key) {
        // The experiment store is read like SettingsManager reads its stores: one JSON string.
        String settings = IndividualManager.obtainManager(SETTINGS_ID).obtain(APPSettings.class).getValue();
        try {
            JSONObject experiments = new JSONObject(settings);
            // A fetched value wins over the default, even when it is empty.
            if (experiments.has(key)) {
                // optString turns non-string values into text; a fetched 1 becomes "1".
                return experiments.optString(key);
            }
        } catch (JSONException e) {
            logUtil.info("getExperimentValue", "no experiment settings yet");
        }
        return defaultValues.get(key);
    }
}
