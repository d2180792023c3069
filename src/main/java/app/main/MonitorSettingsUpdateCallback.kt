package app.main

import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import org.json.JSONObject

/**
 * Receives the freshly requested APP settings and updates the monitor's domain switch, read the
 * same way as at init (absent key: the gpm domains). No settings (a failed request) keeps it.
 */
object MonitorSettingsUpdateCallback : IGsdkSettingsService.SettingsUpdateCallback {
    override fun onSettingsUpdate(appSettings: JSONObject?) {
        if (appSettings != null) {
            // The default is true, so settings without the key switch back to the gpm domains
            // rather than keeping the old value.
            MonitorManager.useGpmDomain = appSettings.optBoolean("monitor_domain_switch", true)
        }
    }
}
