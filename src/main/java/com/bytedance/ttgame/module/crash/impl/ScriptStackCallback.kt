package com.bytedance.ttgame.module.crash.impl

import com.bytedance.ttgame.module.crash.api.ICrashService
import game.base.CrashSdk
import timber.log.Timber

/** Hands the game's script stack to reports; a failing game callback costs only that field. */
class ScriptStackCallback(private val callback: ICrashService.IScriptCallback) : CrashSdk.ScriptStackProvider {
  /**
   * Catches Exception only; an Error thrown by the game's callback still propagates.
   */
  override fun getScriptStack(): String? = try {
    callback.scriptStack
  } catch (e: Exception) {
    Timber.w(e, "script stack callback failed")
    null
  }
}
