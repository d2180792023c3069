package com.bytedance.ttgame.module.crash.impl

import game.base.CrashSdk

/**
 * One reported (non-fatal) error, made on the reporting thread and run later on the TaskExecutor;
 * filters go with the report's tags, customParams with its custom data.
 */
class CrashReportTask(
  private val name: String?,
  private val reason: String?,
  private val stacktrace: String?,
  private val filters: Map<String, String>?,
  private val customParams: Map<String, String>?
) : Runnable {
  /**
   * Captured at construction, so the report names the reporting thread, not the executor's.
   */
  private val thread = Thread.currentThread()

  override fun run() {
    CrashSdk.reportError(thread, name, reason, stacktrace, filters, customParams)
  }
}
