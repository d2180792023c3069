package com.bytedance.ttgame.module.netdiagnose;

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle;

import app.base.SdkInitParams;

/**
 * The netdiagnose module's start. It has no setup of its own in this build.
 */
public class Lifecycle implements ModuleLifecycle {
    /**
     * Kept empty; ModuleLifecycle needs onInit even when a module has nothing to set up.
     */
    @Override
    public void onInit(SdkInitParams params) {
    }
}
