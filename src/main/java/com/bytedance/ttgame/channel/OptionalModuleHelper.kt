package com.bytedance.ttgame.channel

import android.content.Context
import app.base.AppInfoUtils
import app.main.SdkBootstrap
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONObject
import java.util.concurrent.Executors

class OptionalModuleHelper(private val ctx: Context) {
    fun uploadOptionalModuleData(config: SdkBootstrap.AssetConfig) {
        // Each call creates a new single-thread executor, shut down once its uploads are queued, and
        // the uploads run on it in order off the calling thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            // GameSDK upload
            uploadModuleData("gsdk")
            // Every registered module
            for (moduleInfo in ModuleManager.getAllModules()) {
                uploadModuleData(moduleInfo.name)
            }
        }
        executor.shutdown()
    }

    /**
     * Sends one version event per component, always with the same fixed component_version string.
     */
    private fun uploadModuleData(module: String) {
        val logs = mapOf(
                "platform" to "android",
                "game_version" to AppInfoUtils.getGameVersion(ctx),
                "component_name" to module,
                "component_version" to "2.11.0.0-alpha18",
        )

        // If the main internal service is not registered, the event is silently dropped.
        ModuleManager.getService(IMainInternalService::class.java)
                ?.sendLog(UPLOAD_EVENT, JSONObject(logs))
    }

    companion object {
        const val OPTIONAL_MODULE_TAG: String = "gsdk_optional_module"

        const val UPLOAD_EVENT: String = "gsdk_version_upload"
    }
}
