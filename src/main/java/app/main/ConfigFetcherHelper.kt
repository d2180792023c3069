/*
 * Fetches a crash-settings JSON object from the SDK settings service, caches it as text in shared
 * preferences, and later parses it into CrashPortrait objects. fetchSettings asks the settings
 * service for an update through SettingsCallback, which pulls out the "godzilla_crash_setting"
 * object and saves its text under one preference key. getCrashPortraits reads that cached text and
 * builds one CrashPortrait per entry of its "portraits" array, so it returns entries only once
 * some fetch in this or an earlier run has saved them. CrashCallback hands that list and the SDK
 * version to a crash listener and reports matched portraits through GodzillaLogger.
 */
package app.main

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import org.json.JSONObject
import timber.log.Timber

object ConfigFetcherHelper {
    private const val TAG = "ConfigFetcherHelper"
    private const val CRASH_SETTING_JSON_KEY = "godzilla_crash_setting"
    private const val SETTINGS_PREF_KEY = "key_godzilla_crash_settings"

    /**
     * The preferences are opened on first access, so IMainInternalService must be registered by
     * then; otherwise the !! throws a NullPointerException.
     */
    private val prefsLazy = lazy {
        ModuleManager.getService(IMainInternalService::class.java)!!.appContext
            .getSharedPreferences("tt_game", Context.MODE_PRIVATE)
    }
    private val prefs: SharedPreferences by prefsLazy

    object SettingsCallback : IGsdkSettingsService.SettingsUpdateCallback {

        override fun onSettingsUpdate(appSettings: JSONObject?) {
            // A null result returns before saving, so the previously cached settings stay in
            // place.
            if (appSettings == null) {
                GodzillaLogger.logDebug(
                    TAG,
                    "fetchGodzillaSettings -> requestSettings return result is null, appSettings:$appSettings"
                )
                return
            }
            try {
                val godzillaSettings = appSettings.optJSONObject(CRASH_SETTING_JSON_KEY)
                GodzillaLogger.logDebug(
                    TAG,
                    "fetchGodzillaSettings -> fetched config : $godzillaSettings"
                )

                // When the crash-setting key is absent, an empty string is saved over any earlier
                // config; getCrashPortraits then cannot parse it and returns an empty list.
                val settingsStr = godzillaSettings?.toString() ?: ""
                saveSettings(settingsStr)
            } catch (e: java.lang.Exception) {
                Timber.tag(TAG)
                    .w("fetchGodzillaSettings -> error when fetch settings : " + e.localizedMessage)
            }
        }

    }

    /**
     * 拉取配置
     */
    fun fetchSettings() {
        GodzillaLogger.logDebug(TAG, "fetchGodzillaSettings")

        // If the settings service is not registered, or initSDKSettings gives null, the safe calls
        // skip the request and SettingsCallback is never invoked.
        ModuleManager.getService(IGsdkSettingsService::class.java)
            ?.initSDKSettings(null)
            ?.requestSDKSettings(SettingsCallback)
    }

    /**
     * 获取更新的画像特征
     */
    fun getCrashPortraits(): List<CrashPortrait> {
        GodzillaLogger.logDebug(TAG, "getCrashPortraits")

        val portraits = mutableListOf<CrashPortrait>()
        try {
            // An empty cache makes the JSONObject constructor throw; the catch below logs a
            // warning and the method returns the empty list.
            val settingsStr = loadSettings() ?: ""
            val settings = JSONObject(settingsStr)
            // A settings object without a "portraits" array yields an empty list without a
            // warning.
            val portraitsArr = settings.optJSONArray("portraits") ?: return portraits
            val portraitsSize = portraitsArr.length()

            for (i in 0 until portraitsSize) {
                // An entry that is not a JSON object comes back as null, and the next has() call
                // throws; the catch then ends parsing and keeps the portraits already added.
                val curPortraitObj = portraitsArr.optJSONObject(i)
                val crashPortrait = CrashPortrait()

                // Each field is assigned only when its key is present, so absent keys keep
                // CrashPortrait's defaults; for example {"class_name":"Foo"} sets className alone.
                if (curPortraitObj.has("process_name")) {
                    crashPortrait.processName = curPortraitObj.optString("process_name")
                }

                if (curPortraitObj.has("class_name")) {
                    crashPortrait.className = curPortraitObj.optString("class_name")
                }

                if (curPortraitObj.has("method_name")) {
                    crashPortrait.methodName = curPortraitObj.optString("method_name")
                }

                if (curPortraitObj.has("thread_name")) {
                    crashPortrait.threadName = curPortraitObj.optString("thread_name")
                }

                if (curPortraitObj.has("app_version")) {
                    crashPortrait.appVersion = curPortraitObj.optString("app_version")
                }

                if (curPortraitObj.has("update_version")) {
                    // optInt accepts numbers or numeric strings; a value it cannot coerce becomes
                    // 0.
                    crashPortrait.updateVersion = curPortraitObj.optInt("update_version")
                }

                if (curPortraitObj.has("message")) {
                    crashPortrait.message = curPortraitObj.optString("message")
                }

                if (curPortraitObj.has("throwable_class_name")) {
                    crashPortrait.throwableClassName =
                        curPortraitObj.optString("throwable_class_name")
                }

                if (curPortraitObj.has("os_version")) {
                    crashPortrait.osVersion = curPortraitObj.optInt("os_version")
                }
                portraits.add(crashPortrait)
            }
        } catch (e: Exception) {
            GodzillaLogger.logWarn(
                TAG,
                "getCrashPortraits -> error when convert to crashPortrait : ${e.localizedMessage}"
            )
        }

        GodzillaLogger.logDebug(TAG, "getCrashPortraits -> return portraits list : $portraits")
        return portraits
    }

    /**
     * 缓存配置
     */
    private fun saveSettings(settings: String) {
        // apply writes to disk asynchronously, but the in-memory value is visible to loadSettings
        // immediately.
        prefs.edit().putString(SETTINGS_PREF_KEY, settings).apply()
    }

    /**
     * 获取缓存的配置
     */
    private fun loadSettings() = prefs.getString(SETTINGS_PREF_KEY, "")

    /**
     * Reads the cache on every loadCrashPortraits call, so settings saved after this instance was
     * created are picked up on the next call.
     */
    class CrashCallback : CrashListener {
        override fun getPriority(): Int {
            return -1
        }

        override fun getSdkVersion(): String {
            // The CN flavor reports sdkVersion and every other flavor globalSdkVersion; both paths
            // need IGameSdkConfigService registered or the !! throws.
            return if (isCnFlavor()) {
                ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
            } else {
                ModuleManager.getService(IGameSdkConfigService::class.java)!!.globalSdkVersion
            }
        }

        override fun loadCrashPortraits(): List<CrashPortrait?> {
            return getCrashPortraits()
        }

        override fun onCrashCatchSucceed(fullCrashPortrait: CrashPortrait?) {
            GodzillaLogger.logDebug(
                TAG,
                "onCrashCatchSucceed -> crash portrait : $fullCrashPortrait"
            )
            // logCrashPortrait ignores null, so a null portrait produces only the debug line
            // above.
            GodzillaLogger.logCrashPortrait(fullCrashPortrait)
        }
    }
}
