/*
 * Lazily creates the database manager from the app context and hands out data-access objects.
 * Every accessor calls ensureInit first, so callers need not call init beforehand.
 */
package com.bytedance.ttgame.module.database

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.database.api.RequestCloudDao
import com.bytedance.ttgame.module.database.api.UserInfoDao
import game.main.DaoProvider
import game.main.DatabaseManager

class DatabaseService : IDatabaseService {

  /**
   * Stays null until the first ensureInit; a non-null value makes ensureInit skip all setup.
   */
  var dbManager: DatabaseManager? = null

  override fun init() {
    ensureInit()
  }

  private fun ensureInit() {
    if (dbManager == null) {
      val internalService =
        ModuleManager.getService(IMainInternalService::class.java)!!
      DatabaseManager.init(internalService.appContext)
      dbManager = DatabaseManager.getInstance()
    }
  }

  override fun requestCloudDao(): RequestCloudDao {
    ensureInit()
    return dbManager!!.sdkDatabase.requestCloudDao()
  }

  /**
   * Does not read dbManager but still initializes first, so the database manager exists before the
   * provider is asked for this object.
   */
  fun getUserInfoDao(): UserInfoDao {
    ensureInit()
    return DaoProvider.getUserInfoDao()
  }

  fun getFusionUserInfoDao(): FusionUserInfoDao {
    ensureInit()
    return DaoProvider.getFusionUserInfoDao()
  }

  fun loadFusionUserInfoDao(): FusionUserInfoDao {
    ensureInit()
    return dbManager!!.sdkDatabase.loadFusionUserInfoDao()
  }

}
