/*
 * Starts the crash module by initialising CrashService with the app context.
 */
package com.bytedance.ttgame.module.crash

import app.base.SdkInitParams
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.module.crash.impl.CrashService

class Lifecycle : ModuleLifecycle {
  /**
   * The cast relies on loadModules mapping ICrashService to CrashService.
   */
  override fun onInit(params: SdkInitParams) {
    (ModuleManager.getService(ICrashService::class.java) as CrashService).init(params.applicationContext)
  }
}
