package app.main

import android.content.Context

/**
 * Environment setup that init runs in every process: each process starts its own AppLog session.
 */
object SdkEnvInitializer {
    fun init(context: Context) {
        // The context argument is not read here.
        EnvironmentManager.getInstance().startSession()
    }
}
