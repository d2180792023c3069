package com.bytedance.ttgame.module.monitor

import app.base.SdkInitParams
import app.main.MonitorManager
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.util.isI18nFlavor

/** Start of the monitor module: MonitorManager.init with the app context and the SDK config. */
class Lifecycle : ModuleLifecycle {
    override fun onInit(params: SdkInitParams) {
        // Called at SDK start; the flavor is decided by isI18nFlavor, not by the SDK config.
        MonitorManager.init(params.applicationContext, isI18nFlavor(), params.sdkConfig)
    }
}
