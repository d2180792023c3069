package com.bytedance.ttgame.module.crash.impl

import game.base.CrashSdk

/** One reported (non-fatal) error; filters go with the report's tags, customParams with its custom data. */
class CrashReportTask(
  private val name: String?,
  private val reason: String?,
  private val stacktrace: String?,
  private val filters: Map<String, String>?,
  private val customParams: Map<String, String>?
) : Runnable {
  override fun run() {
    CrashSdk.reportError(name, reason, stacktrace, filters, customParams)
  }
}
