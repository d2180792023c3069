package com.bytedance.ttgame.module.crash.impl

import game.base.CrashSdk
import game.base.CrashType
import org.json.JSONObject
import timber.log.Timber

/**
 * Told of each uncaught crash once its report is made: writes it to the SDK log before the
 * system's handler takes the app down.
 */
class InitCallback : CrashSdk.CrashCallback {
  override fun onCrash(type: CrashType, report: JSONObject, thread: Thread) {
    // optString gives "" when the report has no reason, so the line still logs.
    Timber.tag("CrashService").e("%s crash on thread %s: %s", type, thread.name, report.optString("reason"))
  }
}
