package app.main

import android.content.Context
import app.wrapper.core.common_monitor.MonitorConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import g.wrapper.core.common_monitor.CommonMonitor

/**
 * The SDK's own monitor widget: when the monitor starts it sets the SDK version and the GM patch
 * version as common monitor parameters.
 */
class SdkMonitorWidget : MonitorConfig.Widget {
    override fun start(context: Context) {
        // Without the config service neither parameter is set, and the monitor starts without
        // them.
        val configService = ModuleManager.getService(IGameSdkConfigService::class.java) ?: return
        CommonMonitor.getInstance().setParam("sdk_version", configService.sdkVersion)
        CommonMonitor.getInstance().setParam("gm_patch_version", configService.getGMPatchVersion())
    }
}
