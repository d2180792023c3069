package com.bytedance.ttgame.module.crash.impl

import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import org.json.JSONObject

/**
 * Takes the fetched APP settings' host switch, so later reads of CrashService's URL getters use
 * it; like init(), a missing setting keeps the primary hosts.
 */
object SettingsCallback : IGsdkSettingsService.SettingsUpdateCallback {
  override fun onSettingsUpdate(appSettings: JSONObject?) {
    // A null settings object leaves the current switch unchanged.
    if (appSettings != null) {
      CrashService.mUseGPMDomain = appSettings.optBoolean(CrashService.SETTINGS_ID, true)
    }
  }
}
