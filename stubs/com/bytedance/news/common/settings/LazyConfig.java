// Stands in for the settings library (com.bytedance.news.common.settings): builds a manager's config when
// the manager first needs it.
package com.bytedance.news.common.settings;

public interface LazyConfig {
    SettingsConfig create();
}
