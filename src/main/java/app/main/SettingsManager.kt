/*
 * Sets up two independent settings managers, one for SDK scope and one for APP scope, each keyed
 * by a fixed id in IndividualManager. Callers build an instance with create and call the init
 * methods, which return this for chaining. They may then add one-shot listeners that start an
 * immediate update, or read the stored values as JSON. Each init, local read and received update
 * is reported through SettingsTracker.
 */
package app.main

import android.content.Context
import app.base.SettingsUpdateListener
import com.bytedance.news.common.settings.IndividualManager
import com.bytedance.news.common.settings.LazyConfig
import com.bytedance.news.common.settings.SettingsConfig
import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.ttgame.main.internal.settings.APPSettings
import com.bytedance.ttgame.main.internal.settings.SDKSettings
import org.json.JSONObject

class SettingsManager private constructor(private val context: Context) {
    /**
     * The LazyConfig puts off building SettingsConfig until the manager needs it, but it captures
     * this requester, so extra params set afterwards on the same object are still seen. Null or
     * empty extraParams leave the requester untouched; a non-empty map is copied, so later changes
     * to the caller's map are not seen.
     */
    fun initSdkSettings(extraParams: Map<String, Any>? = null): SettingsManager {
        val requester = GsdkSettingsRequester(SettingsType.SDK)

        IndividualManager.obtainManager(sdkSettingsId)
            .init(object : LazyConfig {
                override fun create(): SettingsConfig {
                    return SettingsConfig.Builder()
                        .context(context)
                        .requestService(requester)
                        .build()
                }
            })

        if (extraParams != null && extraParams.isNotEmpty()) {
            requester.setExtraParams(HashMap(extraParams))
        }
        // 上报组件初始化状态
        SettingsTracker.logSdkInit()
        return this
    }

    /**
     * Same steps as initSdkSettings, for the APP id; the two managers share only the context.
     */
    fun initAppSettings(extraParams: Map<String, Any>? = null): SettingsManager {
        val requester = GsdkSettingsRequester(SettingsType.APP)

        IndividualManager.obtainManager(appSettingsId)
            .init(object : LazyConfig {
                override fun create(): SettingsConfig {
                    return SettingsConfig.Builder()
                        .context(context)
                        .requestService(requester)
                        .build()
                }
            })

        if (extraParams != null && extraParams.isNotEmpty()) {
            requester.setExtraParams(HashMap(extraParams))
        }
        // 上报组件初始化状态
        SettingsTracker.logAppInit()
        return this
    }

    /**
     * The listener is registered before the update is started, so the update started here cannot
     * be missed; it removes itself after its first update, so each call yields one callback.
     */
    fun addSdkListener(listener: ((SettingsData) -> Unit)? = null) {
        // 注册监听
        IndividualManager.obtainManager(sdkSettingsId)
            .registerListener(SdkSettingsListener(listener), true)
        // 立即发起一次请求
        IndividualManager.obtainManager(sdkSettingsId).updateSettings(true)
    }

    fun addAppListener(listener: ((SettingsData) -> Unit)? = null) {
        // 注册监听
        IndividualManager.obtainManager(appSettingsId)
            .registerListener(AppSettingsListener(listener), true)
        // 立即发起一次请求
        IndividualManager.obtainManager(appSettingsId).updateSettings(true)
    }

    /**
     * An empty stored value gives an empty JSONObject; any other text is parsed, and malformed
     * text throws JSONException.
     */
    fun getAppSettings(): JSONObject {
        val appSettings = IndividualManager.obtainManager(appSettingsId)
            .obtain(APPSettings::class.java)
        val settingsData = appSettings.value
        SettingsTracker.logAppLocal(settingsData)
        return if (settingsData.isEmpty()) JSONObject() else JSONObject(settingsData)
    }

    fun getSdkSettings(): JSONObject {
        val sdkSettings = IndividualManager.obtainManager(sdkSettingsId)
            .obtain(SDKSettings::class.java)
        val settingsData = sdkSettings.value
        SettingsTracker.logSdkLocal(settingsData)
        return if (settingsData.isEmpty()) JSONObject() else JSONObject(settingsData)
    }

    private class SdkSettingsListener(
        private val listener: ((SettingsData) -> Unit)? = null
    ) : SettingsUpdateListener {
        /**
         * The caller's callback runs before the listener unregisters, and the result is logged
         * only when appSettings is non-null.
         */
        override fun onSettingsUpdate(settingsData: SettingsData) {
            listener?.invoke(settingsData)
            IndividualManager.obtainManager(sdkSettingsId)
                .unregisterListener(this)
            settingsData.appSettings?.let {
                SettingsTracker.logSdkRequest(it.toString())
            }
        }
    }

    private class AppSettingsListener(
        private val listener: ((SettingsData) -> Unit)? = null
    ) : SettingsUpdateListener {
        override fun onSettingsUpdate(settingsData: SettingsData) {
            listener?.invoke(settingsData)
            IndividualManager.obtainManager(appSettingsId)
                .unregisterListener(this)
            settingsData.appSettings?.let {
                SettingsTracker.logAppRequest(it.toString())
            }
        }
    }

    companion object {
        private const val sdkSettingsId = "gsdk_settings_SDK"
        private const val appSettingsId = "gsdk_settings_APP"

        /**
         * The only way to build an instance, since the constructor is private.
         */
        fun create(ctx: Context): SettingsManager {
            return SettingsManager(ctx)
        }
    }
}
