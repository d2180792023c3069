package com.bytedance.ttgame.module.notice;

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle;

import app.base.SdkInitParams;

/**
 * Start of the notice module. NoticeService builds its Retrofit client when it is first
 * requested and looks the region up per request, so nothing has to be prepared here.
 */
public class Lifecycle implements ModuleLifecycle {

    /**
     * Empty; the region is read per request, so a later location lookup still takes effect.
     */
    @Override
    public void onInit(SdkInitParams params) {
    }
}
