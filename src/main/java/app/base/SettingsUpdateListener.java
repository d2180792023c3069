package app.base;

import com.bytedance.news.common.settings.api.SettingsData;

/**
 * Told by a settings manager when its settings were fetched.
 */
public interface SettingsUpdateListener {
    /**
     * settingsData holds the settings that were just fetched.
     */
    void onSettingsUpdate(SettingsData settingsData);
}
