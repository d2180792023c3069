package com.bytedance.ttgame.module.fileupload;

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle;

import app.base.SdkInitParams;

/**
 * The fileupload module's start. It has no setup of its own in this build.
 */
public class Lifecycle implements ModuleLifecycle {
    /**
     * Required by ModuleLifecycle; with nothing to set up, the body stays empty.
     */
    @Override
    public void onInit(SdkInitParams params) {
    }
}
