/*
 * Routes crash reports and attached user data to a crash SDK and chooses which collector hosts it
 * uploads to. Before anything is reported, init must run once: it reads the saved host switch into
 * mUseGPMDomain, registers callbacks, passes three upload URLs, attaches the shared user-data
 * object and starts the SDK. Those URLs are derived from mUseGPMDomain and the region at the
 * moment init calls the getters. After init, addCustomParams fills the attached user-data object,
 * while the reportCrash overloads forward errors directly or through a background task.
 */
package com.bytedance.ttgame.module.crash.impl

import android.content.Context
import android.text.TextUtils
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import game.base.CrashSdk
import game.base.CrashType
import game.base.TaskExecutor
import game.main.AttachUserData
import game.main.SdkExtraParam
import timber.log.Timber

class CrashService : ICrashService {

  /**
   * Shared holder for custom parameters; registered once in init for every crash type, so entries
   * added later go into the same registered object.
   */
  private val npthAttachUserData: AttachUserData

  companion object {
    const val SCENE_TAG_KEY = "scene"
    internal const val SETTINGS_ID = "monitor_domain_switch"

    // Chooses the primary monitoring hosts instead of the fallback ones
    internal var mUseGPMDomain = true
    private var API_JAVA_CRASH_UPLOAD_URL = overseaDomain + "/monitor/collect/c/crash"
    private var API_LAUNCH_CRASH_UPLOAD_URL = overseaDomain + "/monitor/collect/c/exception"
    private var API_NATIVE_CRASH_UPLOAD_URL = overseaDomain + "/monitor/collect/c/native_bin_crash"

    private val americaDomain: String
      get() = if (mUseGPMDomain)
        "https://us-primary.collector.example"
      else
        "https://us-fallback.collector.example"

    private val overseaDomain: String
      get() = if (mUseGPMDomain)
        "https://asia-primary.collector.example"
      else "https://asia-fallback.collector.example"

    /**
     * Region first, then the switch: for a non-America user with mUseGPMDomain false, this is the
     * Asia fallback host followed by the crash path.
     */
    val crashUploadUrl: String
      get() = if (I18nUtils.isAmerica()) {
        americaDomain + "/monitor/collect/c/crash"
      } else {
        overseaDomain + "/monitor/collect/c/crash"
      }

    val launchCrashUploadUrl: String
      get() = if (I18nUtils.isAmerica()) {
        americaDomain + "/monitor/collect/c/exception"
      } else {
        overseaDomain + "/monitor/collect/c/exception"
      }

    val nativeCrashUploadUrl: String
      get() = if (I18nUtils.isAmerica()) {
        americaDomain + "/monitor/collect/c/native_bin_crash"
      } else {
        overseaDomain + "/monitor/collect/c/native_bin_crash"
      }

    /**
     * Used instead of the regional getters when the build is not the international flavor.
     */
    private val gpmCrashUrl: String
      get() = if (mUseGPMDomain)
        "https://primary.collector.example/monitor/collect/c/crash"
      else
        "https://fallback.collector.example/monitor/collect/c/crash"

    private val gpmExceptionUrl: String
      get() = if (mUseGPMDomain)
        "https://primary.collector.example/monitor/collect/c/exception"
      else
        "https://fallback.collector.example/monitor/collect/c/exception"

    private val gpmNativeCrashUrl: String
      get() = if (mUseGPMDomain)
        "https://primary.collector.example/monitor/collect/c/native_bin_crash"
      else
        "https://fallback.collector.example/monitor/collect/c/native_bin_crash"
    fun setJavaCrashUploadUrl(url: String) {
      API_JAVA_CRASH_UPLOAD_URL = url
    }
    fun setLaunchCrashUploadUrl(url: String) {
      API_LAUNCH_CRASH_UPLOAD_URL = url
    }
    fun setNativeCrashUploadUrl(url: String) {
      API_NATIVE_CRASH_UPLOAD_URL = url
    }
  }

  init {
    this.npthAttachUserData = AttachUserData()
  }

  /**
   * Keys already present take the new value, as with any map putAll.
   */
  override fun addCustomParams(extraParams: MutableMap<String, String>) =
    npthAttachUserData.customParams
      .putAll(extraParams)

  override fun addTags(tagMap: MutableMap<String, String>) = CrashSdk.addTags(tagMap)

  override fun addSceneTag(scene: String) = CrashSdk.addAttachUserData(SceneTagTask(scene), CrashType.ALL)

  /**
   * The caller's reason and name are passed to reportError in the order name, reason, stack trace.
   */
  override fun reportCrash(reason: String?, name: String?, stackTrace: String?) =
    CrashSdk.reportError(name, reason, stackTrace)

  override fun reportCrash(
    name: String?, reason: String?, stacktrace: String?,
    filters: Map<String, String>?,
    customParams: Map<String, String>?
  ) {
    // Skips only when all three texts are null or empty; for example a null name and empty reason
    // with a non-empty stack trace is still reported.
    if (TextUtils.isEmpty(stacktrace) && TextUtils.isEmpty(name)
      && TextUtils.isEmpty(reason)
    ) {
      Timber.w("report content null")
      return
    }
    // Filters and custom params may be null and are handed to the task unchanged; the report is
    // queued on TaskExecutor instead of calling the SDK here.
    TaskExecutor.getInstance().execute(CrashReportTask(name, reason, stacktrace, filters, customParams))
  }

  override fun setScriptStackCallback(callback: ICrashService.IScriptCallback) =
    CrashSdk.setScriptStackCallback(ScriptStackCallback(callback))

  fun init(context: Context) {

    // The non-null assertion throws if the settings service is not registered.
    val settingsService = ModuleManager.getService(IGsdkSettingsService::class.java)
      ?.initAPPSettings(null)!!
    // Must be set before the URL getters below run, because each getter reads mUseGPMDomain at
    // call time; a later change to the switch does not alter the strings already passed to the
    // builder.
    mUseGPMDomain = settingsService.appLocalSettings.optBoolean(SETTINGS_ID, true)
    settingsService.requestAPPSettings(SettingsCallback)

    CrashSdk.registerCrashCallback(InitCallback())
    val builder = CrashSdk.getConfigManager()
    // The international flavor picks an America or Asia host per region; other builds use the
    // single host pair.
    if (isI18nFlavor()) {
      builder.setJavaCrashUploadUrl(crashUploadUrl)
      builder.setLaunchCrashUploadUrl(launchCrashUploadUrl)
      builder.setNativeCrashUploadUrl(nativeCrashUploadUrl)
    } else {
      builder.setJavaCrashUploadUrl(gpmCrashUrl)
      builder.setLaunchCrashUploadUrl(gpmExceptionUrl)
      builder.setNativeCrashUploadUrl(gpmNativeCrashUrl)
    }
    // Attached before CrashSdk.init so the shared parameters are in place when the SDK starts.
    CrashSdk.addAttachUserData(npthAttachUserData, CrashType.ALL)

    CrashSdk.init(
      context, SdkExtraParam(), true, false, true
    )
    // The global build reports its own id and SDK version
    var aid = 2292
    // Also throws if the config service is missing.
    var sdkVersion = ModuleManager.getService(IGameSdkConfigService::class.java)!!
      .sdkVersion
    if (isI18nFlavor()) {
      aid = 2293
      sdkVersion = ModuleManager.getService(IGameSdkConfigService::class.java)!!
        .globalSdkVersion
    }
    CrashSdk.setSdkVersion(
      aid,
      sdkVersion
    )
  }

}
