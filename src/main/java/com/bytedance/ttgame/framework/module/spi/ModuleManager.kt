package com.bytedance.ttgame.framework.module.spi

import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.network.RetrofitService
import com.bytedance.ttgame.main.internal.GameSdkConfigService
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.MainInternalService
import com.bytedance.ttgame.main.internal.settings.GsdkSettingsService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.abtest.impl.ABTestService
import com.bytedance.ttgame.module.account.AccountService
import com.bytedance.ttgame.module.cloud.CloudService
import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.module.crash.impl.CrashService
import com.bytedance.ttgame.module.database.DatabaseService
import com.bytedance.ttgame.module.database.api.IDatabaseService
import com.bytedance.ttgame.module.gameinfo.GameInfoService
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService
import com.bytedance.ttgame.module.godzilla.impl.GodzillaService
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.module.loccom.impl.LocationCommonService
import com.bytedance.ttgame.module.monitor.api.IMonitorService
import com.bytedance.ttgame.module.monitor.impl.MonitorService
import com.bytedance.ttgame.module.notice.NoticeService
import com.bytedance.ttgame.module.notice.api.INoticeService
import com.bytedance.ttgame.module.privacy.PrivacyService
import com.bytedance.ttgame.module.privacy.api.IPrivacyService
import com.bytedance.ttgame.module.secure.api.ISecureService
import com.bytedance.ttgame.module.secure.impl.SecureService
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.rocketapi.account.IAccountService
import g.base.ModuleInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's service locator and module list. Each service interface maps to one implementation,
 * created once, with its no-arg constructor, on the first getService for it.
 */
object ModuleManager {

    /**
     * The modules Channel starts together, named as in ModuleInitializer's table. godzilla,
     * abtest, crash and webview are left out: Channel starts each of them by name at its own point
     * of the start, so every Lifecycle runs once.
     */
    private val MODULE_NAMES = listOf(
        "cdkey", "fileupload", "gameinfo", "loccom", "monitor", "netdiagnose", "notice",
        "privacy", "redpacket", "secure"
    )

    /**
     * Maps an interface to its implementation class. Non-empty means loadModules has run.
     */
    private val registry = ConcurrentHashMap<Class<*>, Class<*>>()
    /**
     * Maps an interface to its single instance, created in getService.
     */
    private val services = ConcurrentHashMap<Class<*>, Any>()

    /**
     * Volatile, so a list set under the lock is seen by readers that do not take it.
     */
    @Volatile
    private var modules: List<ModuleInfo> = emptyList()

    /** Registers every service and module; later calls do nothing. */
    @Synchronized
    fun loadModules() {
        // The registry doubles as the loaded flag. getService's unlocked check of it relies on
        // this early return.
        if (registry.isNotEmpty()) {
            return
        }
        registry[IMainInternalService::class.java] = MainInternalService::class.java
        registry[IGameSdkConfigService::class.java] = GameSdkConfigService::class.java
        registry[IGsdkSettingsService::class.java] = GsdkSettingsService::class.java
        registry[IWebViewService::class.java] = WebViewService::class.java
        registry[ICloudService::class.java] = CloudService::class.java
        registry[ICrashService::class.java] = CrashService::class.java
        registry[IDatabaseService::class.java] = DatabaseService::class.java
        registry[IGameInfoService::class.java] = GameInfoService::class.java
        registry[INoticeService::class.java] = NoticeService::class.java
        registry[IPrivacyService::class.java] = PrivacyService::class.java
        registry[ISecureService::class.java] = SecureService::class.java
        registry[IRetrofitService::class.java] = RetrofitService::class.java
        registry[IABTestService::class.java] = ABTestService::class.java
        registry[ILocationCommonService::class.java] = LocationCommonService::class.java
        registry[IGodzillaService::class.java] = GodzillaService::class.java
        registry[IMonitorService::class.java] = MonitorService::class.java
        registry[IAccountService::class.java] = AccountService::class.java
        // Set last, after every service is in the registry.
        modules = MODULE_NAMES.map { ModuleInfo(it) }
    }

    /**
     * Null for an interface nothing implements here (such as an optional module's). Loads the
     * modules first if that has not happened yet, as Channel's debug log tree needs a service
     * before its loadModules call.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? {
        // Checked without the lock; loadModules is synchronized and returns early if another call
        // filled the registry.
        if (registry.isEmpty()) {
            loadModules()
        }
        // An unregistered interface returns null without creating anything.
        val implementation = registry[clazz] ?: return null
        // The lock is taken only on a miss. The second lookup inside it keeps two threads from
        // each creating an instance. It is the same monitor as @Synchronized loadModules.
        val service = services[clazz] ?: synchronized(this) {
            // newInstance throws if there is no accessible no-arg constructor. Nothing is cached
            // then, so a later call tries again.
            services[clazz] ?: implementation.getDeclaredConstructor().newInstance()!!.also { services[clazz] = it }
        }
        // Unchecked cast: the registry pairs each interface with its implementation.
        return service as T
    }

    /**
     * Empty until loadModules runs.
     */
    fun getAllModules(): List<ModuleInfo> = modules

    /** Null when no module of that name is loaded. */
    fun getModuleByName(name: String): ModuleInfo? = modules.firstOrNull { it.name == name }
}
