package com.bytedance.ttgame.module.abtest.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * A/B experiments: a page or the game registers an experiment with its default and reads its value.
 */
public interface IABTestService extends IModuleApi {
    void registerExperiment(String key, String desc, String owner, String defaultValue);

    /**
     * Null when neither the fetched settings nor a registered default has the key.
     */
    String getExperimentValue(String key);
}
