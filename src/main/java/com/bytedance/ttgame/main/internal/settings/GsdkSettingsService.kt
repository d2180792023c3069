/*
 * Adapts a SettingsManager to the IGsdkSettingsService interface. The constructor builds the
 * manager from the application context it gets through ModuleManager, and every method then
 * forwards to that manager. The init and request methods return this, so calls can be chained. The
 * request methods register listeners that pass the update's appSettings to the caller's callback.
 */
package com.bytedance.ttgame.main.internal.settings

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import app.main.SettingsManager
import org.json.JSONObject

class GsdkSettingsService : IGsdkSettingsService {

    val gsdkSettingsManager: SettingsManager

    init {
        // The !! throws NullPointerException if IMainInternalService is not registered yet, so
        // this service must be constructed after the main service is available.
        val appContext = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
        gsdkSettingsManager = SettingsManager.create(appContext)
    }

    override fun initSDKSettings(params: Map<String, Any>?): IGsdkSettingsService {
        gsdkSettingsManager.initSdkSettings(params)
        return this
    }

    override fun initAPPSettings(params: Map<String, Any>?): IGsdkSettingsService {
        gsdkSettingsManager.initAppSettings(params)
        return this
    }

    override fun requestSDKSettings(callback: IGsdkSettingsService.SettingsUpdateCallback?): IGsdkSettingsService {
        // The listener is registered even when callback is null. In that case the safe call turns
        // every update into a no-op. Nothing is fetched here; the callback fires only when the
        // manager notifies its SDK listeners.
        gsdkSettingsManager.addSdkListener { callback?.onSettingsUpdate(it.appSettings) }
        return this
    }

    override fun requestAPPSettings(callback: IGsdkSettingsService.SettingsUpdateCallback?): IGsdkSettingsService {
        gsdkSettingsManager.addAppListener { callback?.onSettingsUpdate(it.appSettings) }
        return this
    }

    override fun getAPPLocalSettings(): JSONObject {
        return gsdkSettingsManager.getAppSettings()
    }

    fun getSDKLocalSettings(): JSONObject {
        return gsdkSettingsManager.getSdkSettings()
    }
}
