/*
 * Run by ModuleInitializer when the abtest module starts; it fills the store that
 * ABTestService.getExperimentValue reads.
 */
package com.bytedance.ttgame.module.abtest;

import com.bytedance.news.common.settings.IndividualManager;
import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle;
import com.bytedance.ttgame.module.abtest.impl.ABTestService;

import app.base.SdkInitParams;
import app.main.AbTestSettingsRequester;

/**
 * Starts the abtest module: sets up the experiment settings store and fetches the experiments.
 */
public class Lifecycle implements ModuleLifecycle {
    @Override
    public void onInit(SdkInitParams params) {
        // Same id as ABTestService reads, so fetched experiments reach getExperimentValue.
        IndividualManager manager = IndividualManager.obtainManager(ABTestService.SETTINGS_ID);
        // The config is given as a lambda built from the app context, with AbTestSettingsRequester
        // doing the request.
        manager.init(() -> new SettingsConfig.Builder()
                .context(params.getApplicationContext())
                .requestService(new AbTestSettingsRequester())
                .build());
        // Until this fetch lands, getExperimentValue falls back to the registered defaults.
        manager.updateSettings(true);
    }
}
