package com.bytedance.ttgame.module.secure;

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.secure.api.ISecureService;

import app.base.SdkInitParams;

/**
 * Starts the secure module: sets up device protection and its first emulator check.
 */
public class Lifecycle implements ModuleLifecycle {
    @Override
    public void onInit(SdkInitParams params) {
        // Passes the application context and the SDK config; onInit accepts a null config.
        ModuleManager.INSTANCE.getService(ISecureService.class).onInit(params.getApplicationContext(), params.getSdkConfig());
    }
}
