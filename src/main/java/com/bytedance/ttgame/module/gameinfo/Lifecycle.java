package com.bytedance.ttgame.module.gameinfo;

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle;

import app.base.SdkInitParams;

/**
 * Start of the game-info module. GameInfoService builds its Retrofit client when it is first
 * requested, after the SDK server URL is configured, so nothing has to be prepared here.
 */
public class Lifecycle implements ModuleLifecycle {

    /**
     * Building the client here could run before the SDK server URL is configured.
     */
    @Override
    public void onInit(SdkInitParams params) {
    }
}
