package com.bytedance.ttgame.module.godzilla.impl

import app.main.ConfigFetcherHelper
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService
import game.base.CrashSdk

class GodzillaService : IGodzillaService {

  /**
   * Created once with the service, so every start hands the crash handler the same listener
   * object.
   */
  private val crashCallback = ConfigFetcherHelper.CrashCallback()

  /**
   * Lets the crash handler match crashes against the cached portraits, then fetches fresh ones.
   * A second start registers nothing new.
   */
  override fun start() {
    CrashSdk.registerCrashListener(crashCallback)
    ConfigFetcherHelper.fetchSettings()
  }
}
