package com.bytedance.ttgame.module.loccom;

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle;
import com.bytedance.ttgame.module.loccom.impl.LocationCommon;

import app.base.SdkInitParams;

/**
 * Start of the location module: registers the application context with it.
 */
public class Lifecycle implements ModuleLifecycle {

    @Override
    public void onInit(SdkInitParams params) {
        // Runs at SDK start so lookups whose caller passes no context still find one.
        LocationCommon.registLocationContext(params.getApplicationContext());
    }
}
