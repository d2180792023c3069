package com.bytedance.ttgame.module.crash.impl

import game.base.CrashSdk
import game.base.CrashType

/** Attaches the game's current scene to reports; a later scene tag overrides an earlier one. */
class SceneTagTask(private val scene: String) : CrashSdk.UserData {
  /**
   * The same one-key map whatever the crash type.
   */
  override fun getUserData(type: CrashType): Map<String, String> = mapOf(CrashService.SCENE_TAG_KEY to scene)
}
