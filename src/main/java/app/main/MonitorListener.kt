package app.main

import app.wrapper.core.common_monitor.MonitorConfig
import timber.log.Timber

/** Hears the monitor start and logs where its reports would go. */
class MonitorListener {
    fun onStart(config: MonitorConfig) {
        // Info level: ReleaseLogTree keeps info and above, so this line still prints in release
        // mode.
        Timber.tag(MonitorManager.TAG).i(
            "monitor started: channel=%s settings=%s collect=%s exception=%s",
            config.channel, config.settingsUrls, config.collectUrls, config.exceptionUrls
        )
    }
}
