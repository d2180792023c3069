package com.bytedance.ttgame.framework.module.spi;

import app.base.SdkInitParams;

/**
 * A module's own setup, run by ModuleInitializer when the module is started.
 */
public interface ModuleLifecycle {
    /**
     * Runs once per module start; params supply the application context the modules use.
     */
    void onInit(SdkInitParams params);
}
