package app.main

import android.util.Log
import com.bytedance.ttgame.main.internal.IMainInternalService.LogLevel
import timber.log.Timber

/** Leveled SDK log: each line goes to Timber at the priority of its level. */
class AlogLogger private constructor() {

    fun log(level: LogLevel, tag: String, msg: String) {
        // An exhaustive when over LogLevel, so a new level will not compile until it is mapped
        // here.
        val priority = when (level) {
            LogLevel.VERBOSE -> Log.VERBOSE
            LogLevel.DEBUG -> Log.DEBUG
            LogLevel.INFO -> Log.INFO
            LogLevel.WARN -> Log.WARN
            LogLevel.ERROR -> Log.ERROR
        }
        Timber.tag(tag).log(priority, msg)
    }

    companion object {
        @JvmField
        val instance = AlogLogger()
    }
}
