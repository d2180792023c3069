/*
 * Module start-up hook that, at SDK init, looks up the registered web view service and sets up its
 * bridge when it is the concrete WebViewService.
 */
package com.bytedance.ttgame.module.webview;

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.webview.api.IWebViewService;

import app.base.SdkInitParams;

/**
 * Starts the webview module: the JS bridge and its domain whitelist.
 */
public class Lifecycle implements ModuleLifecycle {
    @Override
    public void onInit(SdkInitParams params) {
        IWebViewService service = ModuleManager.INSTANCE.getService(IWebViewService.class);
        // instanceof is false for null, so a missing service or a different implementation skips
        // bridge setup.
        if (service instanceof WebViewService) {
            ((WebViewService) service).initBridge();
        }
    }
}
