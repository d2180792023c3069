/*
 * Maps each settings step to a fixed event name and writes it through one SecureLogger tagged
 * gsdk_settings. The steps are init, fresh request and local read, each for SDK or APP scope.
 */
package app.main

import app.base.SecureLogger

internal object SettingsTracker {
    private const val LOG_TAG = "gsdk_settings"
    private const val SDK_INIT_EVENT = "settings_sdk_init"
    private const val APP_INIT_EVENT = "settings_app_init"

    private const val REQUEST_SDK_EVENT = "request_settings_sdk"
    private const val REQUEST_APP_EVENT = "request_settings_app"

    private const val LOCAL_SDK_EVENT = "local_settings_sdk"
    private const val LOCAL_APP_EVENT = "local_settings_app"

    private val logger = SecureLogger(LOG_TAG)
    fun logSdkInit() {
        logger.log(SDK_INIT_EVENT, "初始化SDK维度Settings")
    }

    fun logAppInit() {
        logger.log(APP_INIT_EVENT, "初始化APP维度Settings")
    }

    /**
     * Request and local events carry the settings text itself, while init events carry only a
     * fixed message.
     */
    fun logSdkRequest(settingsData: String) {
        logger.log(REQUEST_SDK_EVENT, settingsData)
    }

    fun logAppRequest(settingsData: String) {
        logger.log(REQUEST_APP_EVENT, settingsData)
    }

    fun logSdkLocal(settingsData: String) {
        logger.log(LOCAL_SDK_EVENT, settingsData)
    }

    fun logAppLocal(settingsData: String) {
        logger.log(LOCAL_APP_EVENT, settingsData)
    }
}
