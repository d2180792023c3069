/*
 * Maps fixed module names to lifecycle objects and starts one by name, passing init parameters
 * built from the application context and the SDK config. All fourteen lifecycles are constructed
 * together the first time the object is used, even if only one is ever initialized.
 */
package app.main

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import app.base.SdkInitParams

object ModuleInitializer {

    /**
     * These keys are the only names initModule accepts.
     */
    private val LIFECYCLES: Map<String, ModuleLifecycle> =
        mapOf(
            "abtest" to com.bytedance.ttgame.module.abtest.Lifecycle(),
            "cdkey" to com.bytedance.ttgame.module.cdkey.Lifecycle(),
            "crash" to com.bytedance.ttgame.module.crash.Lifecycle(),
            "fileupload" to com.bytedance.ttgame.module.fileupload.Lifecycle(),
            "gameinfo" to com.bytedance.ttgame.module.gameinfo.Lifecycle(),
            "godzilla" to com.bytedance.ttgame.module.godzilla.Lifecycle(),
            "loccom" to com.bytedance.ttgame.module.loccom.Lifecycle(),
            "monitor" to com.bytedance.ttgame.module.monitor.Lifecycle(),
            "netdiagnose" to com.bytedance.ttgame.module.netdiagnose.Lifecycle(),
            "notice" to com.bytedance.ttgame.module.notice.Lifecycle(),
            "privacy" to com.bytedance.ttgame.module.privacy.Lifecycle(),
            "redpacket" to com.bytedance.ttgame.module.redpacket.Lifecycle(),
            "secure" to com.bytedance.ttgame.module.secure.Lifecycle(),
            "webview" to com.bytedance.ttgame.module.webview.Lifecycle()
        )

    fun initModule(name: String, appContext: Context, sdkConfig: SdkConfig) {
        // An unknown name throws a NullPointerException; there is no fallback lifecycle.
        val lifecycle = LIFECYCLES[name]!!
        // Taking the application context means an Activity passed in is not the context held by
        // the init params.
        val applicationContext = appContext.applicationContext
        val initParams = SdkInitParams(applicationContext, sdkConfig)
        // Nothing here records earlier calls, so initializing the same name twice calls onInit
        // twice.
        lifecycle.onInit(initParams)
    }
}
