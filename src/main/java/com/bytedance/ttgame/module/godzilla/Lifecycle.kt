package com.bytedance.ttgame.module.godzilla

import app.base.SdkInitParams
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle

/**
 * onInit runs earlier than Channel.init, where this module actually starts.
 */
class Lifecycle : ModuleLifecycle {
  /**
   * Nothing to set up this early: the crash handler is installed in Channel.init, right before
   * IGodzillaService.start() registers the portrait listener and fetches the portraits.
   */
  override fun onInit(params: SdkInitParams) {
  }
}
