package com.bytedance.ttgame.module.privacy;

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle;

import app.base.SdkInitParams;

/**
 * The privacy module needs no setup at start: PrivacyService registers for the answer when it asks.
 */
public class Lifecycle implements ModuleLifecycle {
    /**
     * Empty; registration happens per request inside privacyProtection.
     */
    @Override
    public void onInit(SdkInitParams params) {
    }
}
