/*
 * Puts the game SDK's public API behind one class: a two-phase startup, then many calls that hand
 * work to the account service, device-state managers, debug-flag storage and monitors.
 * initAfterAttachBaseContext must run first, because it builds the asset config, sets up logging,
 * loads modules and looks up the account, cloud and database services that later methods use. init
 * then runs the main-process setup and fires an init request whose result is posted to the main
 * thread. On first init, success is reported only once both local setup (didReady) and the request
 * result (resultReceived) are in, by whichever arrives second. The static sIsInitialized flag
 * turns later init calls into a retry that only fetches the result.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bytedance.ttgame.channel.broadcast.Manager;
import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.channel.utils.DebugSdkUtils;
import com.bytedance.ttgame.channel.utils.DebugSwitchInfo;
import com.bytedance.ttgame.channel.utils.InitResultUtils;
import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.channel.utils.RouterUtil;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.TTNetUtil;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;
import com.bytedance.ttgame.module.loccom.impl.LocationCommon;
import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;

import g.base.ModuleInfo;
import g.base.SharedPrefsUtil;
import app.base.AppInfoUtils;
import app.main.AppLogUtils;
import app.main.NetStateHelper;
import app.main.GameSdkInitializer;
import app.main.SdkStarter;
import app.main.SdkBootstrap;
import app.main.SdkEnvInitializer;
import app.main.InitRequester;
import app.main.InitState;
import app.main.EnvironmentManager;
import app.main.InitResultWrapper;
import app.main.LanguageManager;
import app.main.ReleaseLogTree;
import app.main.MonitorManager;
import app.main.ModuleInitializer;
import app.wrapper.common_business.applog_global.AppLogger;
import g.wrapper.common_business.applog_global.AppLogParams;
import g.wrapper.common_business.device_register_global.DeviceRegisterHelper;
import g.wrapper.core.common_monitor.CommonMonitor;
import g.wrapper.core.common_monitor.CommonMonitorLogger;
import g.wrapper.core.smartrouter.SmartRouter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class Channel implements IRocketApi {
    /**
     * Log tag for init messages; tryAddClientUUid logs under its own tag instead.
     */
    protected static final String TAG = "gsdk_init";
    /**
     * Static, so it is shared by every Channel instance in the process; it is volatile, so a write
     * from one thread is seen by others. init sets it only after modules have started.
     */
    protected static volatile boolean sIsInitialized = false;
    /**
     * Two-flag handshake between the init request's success callback and the end of init();
     * clearInitState resets both flags on every failure.
     */
    protected InitState initState = new InitState();
    /**
     * Stored only on the main-process path of init; the request callbacks read this field, not the
     * parameter passed to the retry path.
     */
    protected InitCallback initCallback;
    /**
     * Assigned in initAfterAttachBaseContext; every account, pay and age-gate method below calls
     * it without a null check, so they need that method to have run.
     */
    protected IAccountService accountService;
    /**
     * Built once in initAfterAttachBaseContext; init, getChannel and initOnHomeActivity read
     * config.sdkConfig directly, while getChannelOp falls back to "" when it is null.
     */
    protected SdkBootstrap.AssetConfig config;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread the init
     * result arrives on.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered with the Application in init once the main activity name is set on it.
     */
    protected LifecycleCallback mLifecycleCallback = new LifecycleCallback();

    /**
     * The three reflection fields stay null if the lookup in init fails or never runs;
     * appWillOpenUrl and onEventWithAdjust then skip the forwarded call.
     */
    private Method appWillOpenUrlMethod;
    private Class adjustServiceClass;
    private Method onEventWithAdjustMethod;

    /**
     * Used only by loadCloudInfoAfterDidReady, which hasRequestedCloud guards so that cloud info
     * loads at most once per Channel instance.
     */
    private ICloudService cloudService;
    private boolean hasRequestedCloud = false;
    private IDatabaseService dbService;

    @Override
    public void initAfterAttachBaseContext(Context application) {
        // The config must come first, because every step below reads config.sdkConfig or
        // config.extraConfig.
        config = new SdkBootstrap().build(application);

        //初始化新架构下平台切换、可调试日志所用的配置
        EnvironmentManager.getInstance().init(application, config.sdkConfig, config.extraConfig);

        //初始化所有沙盒boe配置
        DebugSdkUtils.setEnvironment(config.sdkConfig, application);
        //开启或关闭boe测试开关
        DebugSdkUtils.startStopBoe(config.sdkConfig);

        // task sdkStarter
        SdkStarter.INSTANCE.prepare(application.getApplicationContext());

        // A tree is planted only when none exists, so calling this again does not add a duplicate
        // log output.
        if (Timber.treeCount() == 0) {
            if (EnvironmentManager.getInstance().isDebugMode()) {
                //debug模式下使用带线程信息的日志工具
                Timber.plant(ModuleManager.INSTANCE.getService(IMainInternalService.class).newThreadAwareDebugTree());
            } else {
                //install Log
                //release模式下使用的日志输出工具
                Timber.plant(new ReleaseLogTree());
            }
        }

        // Runs before loadModules, so this setup comes before any module lookup below.
        GameSdkInitializer.initialize(application, config);

        // Modules must be loaded before the named-module start below and before the getService
        // lookups at the end of this method.
        ModuleManager.INSTANCE.loadModules();

        // Started by name through ModuleInitializer, unlike init's private initModule, which looks
        // the module up in ModuleManager.
        ModuleInitializer.INSTANCE.initModule("godzilla", application, config.sdkConfig);

        // task sdkStarter
        SdkStarter.INSTANCE.start(application);

        //打印初始化启动trace
        if (config.sdkConfig != null) {
            // Launch tracing starts only when the config exists and its openLaunchTrace flag is
            // true.
            if (config.sdkConfig.openLaunchTrace) {
                ModuleManager.INSTANCE.getService(IMonitorService.class).startTrace();
            }
        }

        // Kept in fields so the rest of the class does not look them up again; dbService is
        // initialized at once, while the cloud service is used only after init succeeds.
        accountService = ModuleManager.INSTANCE.getService(IAccountService.class);
        cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        dbService = ModuleManager.INSTANCE.getService(IDatabaseService.class);
        dbService.init();
    }

    /**
     * This overload ignores all its arguments and never invokes the callback, so nothing is
     * reported to a caller who uses it.
     */
    @Override
    public void init(Context app, String gameId, InitCallback initCallback, IModuleApi... modules) {
        //do nothing
    }

    @Override
    public void init(final Context app, final InitCallback initCallback, IModuleApi... modules) {
        // Used only on the already-initialized path: success forwards and then requests cloud info
        // once; failure sends the failure event before forwarding.
        final InitCallback callbackWrapper = new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                initCallback.onSuccess(initResult);
                loadCloudInfoAfterDidReady();
            }

            @Override
            public void onFailed(int code, String message) {
                EventUtil.sendGsdkInitializationFail(code + "", message);
                initCallback.onFailed(code, message);
            }
        };
        // A second init does not rerun setup; it only tries to deliver a result again.
        if (sIsInitialized) {
            Timber.tag(TAG).i("gsdk has already been initialized! retry get init result");
            // Outside the main process the retry returns without calling either callback.
            if (!ProcessUtils.isInMainProcess(app)) {
                return;
            }

            // A non-empty device id is taken as proof of an earlier successful init, so success is
            // reported at once with that id.
            if (!TextUtils.isEmpty(getDeviceID(app))) {
                callbackWrapper.onSuccess(InitResultUtils.getSucInitResult(getDeviceID(app)));
            } else {
                // With no device id yet, a new request is made. Its results go through
                // callbackWrapper directly, with no main-thread post and no initState handshake.
                ICallback<InitResultWrapper> resultCallback = new ICallback<InitResultWrapper>() {
                    @Override
                    public void onSuccess(@Nullable InitResultWrapper result) {
                        if (result == null || callbackWrapper == null || initCallback == null) {
                            return;
                        }
                        callbackWrapper.onSuccess(InitResultUtils.getSucInitResult(result.deviceId));
                    }

                    @Override
                    public void onFailed(@Nullable InitResultWrapper result) {
                        if (result == null || initCallback == null) {
                            return;
                        }

                        // The wrapper sends the failure event.
                        callbackWrapper.onFailed(result.code, result.message);
                    }
                };

                // Unlike the first-init request below, this one passes true as its third argument.
                InitRequester.INSTANCE.request(config.sdkConfig, resultCallback, true);
            }
            return;
        }

        // The environment is initialized in every process, before the main-process check.
        SdkEnvInitializer.INSTANCE.init(app);

        //executed only in main process
        if (ProcessUtils.isInMainProcess(app)) {
            // Reads the asset config built in initAfterAttachBaseContext.
            new OptionalModuleHelper(app).uploadOptionalModuleData(config);

            // Stored before any request starts, so the posted result runnables find a callback.
            this.initCallback = initCallback;
            mLifecycleCallback.setMainActivity(config.sdkConfig.mainActivityName);

            ((Application) app).registerActivityLifecycleCallbacks(mLifecycleCallback);
            //init monitor
            if (config != null && config.sdkConfig != null) {
                //start gpm monitor module
                initModule("gpm_monitor");

                // start adjust as soon as possible
                initModule("adjust");
                // The service interface is resolved by name, so its module is not a compile-time
                // dependency. Any failure is swallowed and leaves the fields null, which turns the
                // two forwarding methods into no-ops.
                try {
                    //反射adjust服务接口方法
                    adjustServiceClass = Class
                        .forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");

                    // The parameter types must match the interface's declared signature exactly,
                    // or getDeclaredMethod throws and lands in the empty catch.
                    appWillOpenUrlMethod = adjustServiceClass
                        .getDeclaredMethod("appWillOpenUrl", Uri.class, Context.class);
                    onEventWithAdjustMethod = adjustServiceClass
                        .getDeclaredMethod("onEventWithAdjust", String.class, String.class,
                            JSONObject.class);

                } catch (Exception e) {
                }

                // Shared by SdkStarter.startInit and InitRequester.request below. Each branch
                // posts to mainHandler, so callers always get their result on the main thread.
                final ICallback<InitResultWrapper> resultCallback = new ICallback<InitResultWrapper>() {
                    @Override
                    public void onSuccess(@Nullable final InitResultWrapper result) {
                        //初始化需要保证在主线程回调
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // With no stored callback the result is dropped, and initState is
                                // left as it was.
                                if (initCallback == null) {
                                    return;
                                }

                                if (null != result) {
                                    // A result without a device id counts as failure: the flags
                                    // are cleared, the caller gets the result's own code and
                                    // message, and a monitor entry is logged with status 1.
                                    if (TextUtils.isEmpty(result.deviceId)) {
                                        clearInitState();
                                        //fail
                                        initCallback.onFailed(result.code, result.message);
                                        EventUtil.sendGsdkInitializationFail(result.code + "", result.message);
                                        gsdkInitMonitor("init fail", 1);
                                        return;
                                    }
                                    // Handshake example: if the request finishes before init()
                                    // reaches its end, didReady is still false, so only
                                    // resultReceived is set, and the block at the end of init
                                    // reports success. If init finished first, didReady is true
                                    // and success is reported right here.
                                    initState.resultReceived = true;
                                    if (initState.didReady) {
                                        // Order on success: SDK success hook, caller callback with
                                        // code 0 and the current device id, one-time cloud load,
                                        // monitor status 0, then the secure service's parameters.
                                        GameSdkInitializer.onInitSuccess(app, config);
                                        InitResult initResult = new InitResult();
                                        initResult.did = getDeviceID(app);
                                        initResult.code = 0;
                                        initCallback.onSuccess(initResult);
                                        loadCloudInfoAfterDidReady();
                                        gsdkInitMonitor("init success", 0);
                                        ISecureService service = ModuleManager.INSTANCE.getService(ISecureService.class);
                                        // Secure service parameters are set after success has
                                        // been reported.
                                        service.setParams(AppLogParams.getAppId(), AppLogParams.getAppKey());
                                    }
                                } else {
                                    // A null result is reported as code -901000 with the localized
                                    // init-error string, and the same pair goes to the failure
                                    // event.
                                    clearInitState();
                                    initCallback
                                            .onFailed(-901000, app.getString(R.string.gsdk_init_error));
                                    EventUtil.sendGsdkInitializationFail(-901000 + "", app.getString(R.string.gsdk_init_error));
                                    gsdkInitMonitor("init fail", 1);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(@Nullable final InitResultWrapper result) {
                        //初始化需要保证在主线程回调
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The flags are cleared even when the callback or result is null,
                                // so a later request starts with both flags false.
                                clearInitState();
                                // Both must be non-null. The monitor entry uses the result's
                                // message and code as error_msg and status.
                                if (null != initCallback && result != null) {
                                    EventUtil.sendGsdkInitializationFail(result.code + "", result.message);
                                    initCallback.onFailed(result.code, result.message);
                                    gsdkInitMonitor(result.message, result.code);
                                }
                            }
                        });
                    }
                };
                //注册路由处理类
                SmartRouter.registerRoutes(app, routerMap);
                // Debug flags persisted by DebugFlagManager: the flag defaults to false and the
                // header to "prod" when nothing has been stored.
                SharedPreferences sharedPreferences = app.getSharedPreferences(DebugFlagManager.PREFS, Context.MODE_PRIVATE);
                boolean isBoeFlag = sharedPreferences.getBoolean(DebugFlagManager.KEY_BOE, false);
                String boeHeader = sharedPreferences.getString(DebugFlagManager.KEY_BOE_HEADER, "prod");
                // The network factory takes the package name, the version code as a string and the
                // stored flag values.
                TTRetrofitFactory.init(app.getPackageName(), String.valueOf(AppInfoUtils.getVersionCode(app)), isBoeFlag, boeHeader);
                //初始化热修复版本号
                String version = SharedPrefsUtil.getString("gm_patch_version", app);
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setGMPatchVersion(version);
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginId();
                // Each of these setters goes to the same config service, looked up again on each
                // line.
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setUiFlag(-1);
                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setBoeHeader(boeHeader);

                //start sdkStarter
                SdkStarter.INSTANCE.startInit(app, resultCallback);

                //request init after registerActivityLifecycleCallbacks
                InitRequester.INSTANCE.request(config.sdkConfig, resultCallback, false);

                //init language
                LanguageManager.init((Application) app.getApplicationContext());

                //初始化事件和埋点
                EventUtil.sendGsdkInitializationStart();

                //添加沙盒boe环境提示吐司
                if (config.sdkConfig.mIsSandBox) {
                    Toast.makeText(app, "当前所处的环境为沙箱环境", Toast.LENGTH_SHORT).show();
                }

                if (config.sdkConfig.mIsBoe) {
                    Toast.makeText(app, "当前所处的环境为Boe环境", Toast.LENGTH_SHORT).show();
                }

                if (EnvironmentManager.getInstance().isDebugMode()) {
                    Toast.makeText(app, "开启debug模式", Toast.LENGTH_SHORT).show();
                }


                //记录boe 沙盒环境开关
                SharedPrefsUtil.putBoolean(DebugFlagManager.PREFS, "is_boe_last", config.sdkConfig.mIsBoe, app);
                SharedPrefsUtil.putBoolean(DebugFlagManager.PREFS, "is_sandbox_last", config.sdkConfig.mIsSandBox, app);

            }

            // Runs in the main process even when config or sdkConfig is null, because it sits
            // outside that check.
            LocationCommon.reportCountryCache(app);
            LocationCommon.registLocationContext(app);


            //start abtest
            ModuleInitializer.INSTANCE.initModule("abtest", app, config.sdkConfig);
        }

        // Runs in every process on the shared serial background executor, so it does not block the
        // caller.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            // Looper.prepare gives the executor thread a Looper before the crash and godzilla
            // modules start on it; no loop is run here.
            Looper.prepare();
            ModuleInitializer.INSTANCE.initModule("crash", app, config.sdkConfig);
            ModuleManager.INSTANCE.getService(IGodzillaService.class).start();
        });


        //start all modules
        for (ModuleInfo it : ModuleManager.INSTANCE.getAllModules()) {
            it.start();
        }

        // Glide rejects a tag id change with IllegalArgumentException, for example once it has
        // been set or used; that case is logged and startup goes on.
        try {
            ViewTarget.setTagId(R.id.glide_tag_id);
        } catch (IllegalArgumentException e) {
            Timber.tag(TAG).e(e);
        }

        // Set before the account setup below, so a concurrent second init already takes the retry
        // path.
        sIsInitialized = true;
        // Done after the initialized flag is set and before the extraConfig check, so it runs in
        // every process.
        tryAddClientUUid();
        // Everything below, including the late success report, needs extraConfig. Without it,
        // didReady never becomes true, and the request's success branch only records
        // resultReceived.
        if (config != null && config.extraConfig != null) {
            if (ProcessUtils.isInMainProcess(app)) {
                accountService.init(app);
                // One user-info context is fetched and shared with the web view, the bridge and
                // the network layer. getUserId reads it on each call, so the network layer sees
                // the current user id.
                BsdkUserInfoContext bsdkUserInfoContext = accountService.fetchBsdkUserInfoContext();
                WebViewService.Companion.setBsdkUserInfo(bsdkUserInfoContext);
                BridgeService.INSTANCE.setBsdkUserInfo(bsdkUserInfoContext);
                TTNetUtil.setUserInfoContext(new TTNetUtil.UserInfoContext() {
                    @Override
                    public String getUserId() {
                        return bsdkUserInfoContext.getUserId();
                    }
                });
            }

            // Marks local setup as done. If the request result already arrived, success is
            // reported here as the request's own success branch reports it, with the device id.
            if (initState != null) {
                // didReady is set even outside the main process; the success report below also
                // needs resultReceived, which only the main-process request callback sets.
                initState.didReady = true;
                if (initState.resultReceived) {
                    GameSdkInitializer.onInitSuccess(app, config);
                    // Reports success through the same steps as the request's success branch, with
                    // InitResultUtils building the result from the current device id.
                    initCallback.onSuccess(InitResultUtils.getSucInitResult(getDeviceID(app)));
                    loadCloudInfoAfterDidReady();
                    gsdkInitMonitor("init success", 0);
                    ModuleManager.INSTANCE.getService(ISecureService.class).setParams(AppLogParams.getAppId(), AppLogParams.getAppKey());
                }
            }
        }
    }

    private void tryAddClientUUid() {
        Timber.tag("Channel").d("tryAddClientUUid -> ");
        // An id is generated only when none is stored, so repeated init calls keep the first one.
        if (TTNetUtil.getClientUuid() == null) {
            TTNetUtil.setClientUuid(TTNetUtil.generateClientUuid());
        }
    }

    private void loadCloudInfoAfterDidReady() {
        // The flag is set after the load call, so if loadCloudInfo throws, a later success can try
        // again.
        if (!hasRequestedCloud) {
            cloudService.loadCloudInfo();
            hasRequestedCloud = true;
        }
    }

    @Override
    public void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        // The static controller handles permission requests and their results.
        PermissionController.checkPermission(activity, permissions, listener);
    }

    @Override
    public void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionController.dispatchPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public Map<String, String> getBasicData(Context context) {
        // Raw map filled in place by the device register helper; the false argument is passed
        // through as given.
        HashMap result = new HashMap();
        DeviceRegisterHelper.fillBasicData(result, false);

        return result;
    }

    @Override
    public String getDeviceID(Context context) {
        // Also used by init: a non-empty value here is what the retry path treats as already
        // initialized.
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        return service.getDeviceId();
    }

    @Override
    public String getInstallID(Context context) {
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        return service.getInstallId();
    }

    @Override
    public String getSdkOpenId(Context context) {
        return accountService.getSdkOpenId(context);
    }

    @Override
    public String getChannelOp(Context context) {
        // Returns "" instead of throwing when config or sdkConfig is missing.
        return null != config && config.sdkConfig != null ? config.sdkConfig.getChannelOp() : "";
    }

    @Override
    public String getChannel(Context context) {
        // config is assigned only in initAfterAttachBaseContext, so calling this before that
        // throws NullPointerException.
        return AppLogUtils.getChannel(context, config.sdkConfig);
    }

    @Override
    public String getGSDKVersion() {
        return ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion();
    }

    @Override
    public void onEvent(String eventName, JSONObject params) {
        AppLogger.sendEvent(eventName, params);
    }

    public void monitorEvent(String serviceName, JSONObject status, JSONObject topLevelStatus, JSONObject extraStatus) {
        // Forwards all three JSON groups unchanged to the monitor manager.
        MonitorManager.INSTANCE.reportData(serviceName,status,topLevelStatus,extraStatus);
    }

    @Override
    public void appWillOpenUrl(Uri uri, Context context) {
        try {
            // Both reflective fields must be set; otherwise the call is silently skipped.
            if (appWillOpenUrlMethod != null && adjustServiceClass != null) {
                appWillOpenUrlMethod.invoke(ModuleManager.INSTANCE.getService(adjustServiceClass), uri, context);
            }
        } catch (InvocationTargetException e) {
            // Exceptions thrown by the target method or access errors are rethrown as unchecked
            // RuntimeException to the caller.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onEventWithAdjust(String eventName, String adjustEvent, JSONObject params) {
        // The event always goes to the app logger first, so it is logged even when the reflective
        // forward below is skipped or throws.
        AppLogger.sendEvent(eventName, params);
        try {
            if (onEventWithAdjustMethod != null && adjustServiceClass != null) {
                onEventWithAdjustMethod
                    .invoke(ModuleManager.INSTANCE.getService(adjustServiceClass), eventName, adjustEvent, params);
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void login(Activity mActivity, IAccountCallback<UserInfoResult> callback) {
        accountService.login(mActivity, callback);
    }

    @Override
    public void logout(Context mContext, IAccountCallback<UserInfoResult> callback) {
        accountService.logout(mContext, callback);
    }

    @Override
    public int bindUser(Activity mActivity, IAccountCallback<UserInfoResult> callback) {
        return accountService.bindUser(mActivity, callback);
    }

    @Override
    public boolean isLogin() {
        return accountService.isLogin();
    }

    @Override
    public void switchLogin(Activity mActivity, ISwitchCallback<UserInfoResult> callback) {
        accountService.switchLogin(mActivity, callback);
    }

    @Override
    public void initOnHomeActivity(final Context context) {
        //如果拉起的时候，有携带数据，则直接跳页面
        if (null != ((Activity) context).getIntent().getData()) {
            if (RouterUtil.isRouteMatch(((Activity) context).getIntent().getData().getScheme())) {
                SmartRouter.route(context, ((Activity) context).getIntent().getData().toString()).open();
            }
        }

        LocationCommon.reportLocation(((Activity) context).getApplication());
        // Started by name, with the hosting Activity's Application as context, after the location
        // report.
        ModuleInitializer.INSTANCE.initModule("webview", ((Activity) context).getApplication(), config.sdkConfig);
        accountService.initOnHomeActivity(context);
    }

    @Override
    public void pay(Activity mActivity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        accountService.pay(mActivity, payInfo, callback);
    }

    @Override
    public void queryGoods(Context mContext, QueryGoodsParams params, IPayCallback<RocketGoods> callback) {
        accountService.queryGoods(mContext, params, callback);
    }

    @Override
    public <T extends IModuleApi> T getComponent(Class<T> apiClass) {
        return ModuleManager.INSTANCE.getService(apiClass);
    }

    @Override
    public void loginNoUI(Activity mActivity, int platform, IAccountCallback<UserInfoResult> callback) {
        accountService.loginNoUI(mActivity, platform, callback);
    }

    @Override
    public void createVisitor(Activity mActivity, IAccountCallback<UserInfoResult> callback) {
        accountService.createVisitor(mActivity, callback);
    }

    @Override
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
        accountService.getHistoryAccount(callback);
    }

    @Override
    public void deleteHistoryAccount(long uid, IAccountCallback<Boolean> callback) {
        accountService.deleteHistoryAccount(uid, callback);
    }

    @Override
    public void switchAccountNoUI(long uid, ISwitchCallback<UserInfoResult> callback) {
        accountService.switchAccountNoUI(uid, callback);
    }

    @Override
    public boolean isCanAutoLoginNoUI() {
        return accountService.isCanAutoLoginNoUI();
    }

    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        accountService.autoLoginNoUI(callback);
    }

    @Override
    public void autoLoginWithPoorNetwork(Activity mActivity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        accountService.autoLoginWithPoorNetwork(mActivity, callback);
    }

    @Override
    public void authBindNoUI(Activity mActivity, int platform, IAccountCallback<UserInfoResult> callback) {
        accountService.authBindNoUI(mActivity, platform, callback);
    }

    @Override
    public void unBindNoUI(Activity mActivity, int platform, IAccountCallback<UserInfoResult> callback) {
        accountService.unBindNoUI(mActivity, platform, callback);
    }

    @Override
    public void createSuccessionCode(String cardId, IAccountCallback<SuccessionCodeResult> callback) {
        accountService.createSuccessionCode(cardId, callback);
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity mActivity, SuccessionCodeInfo info, IAccountCallback<UserInfoResult> callback) {
        accountService.loginNoUIWithSuccessionCode(mActivity, info, callback);
    }

    @Override
    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        accountService.querySuccessionCode(callback);
    }

    @Override
    public void changeSuccessionCode(Activity mActivity, String cardId, IAccountCallback<SuccessionCodeResult> callback) {
        accountService.changeSuccessionCode(mActivity, cardId, callback);
    }

    @Override
    public void forceRebindNoUI(Activity mActivity, int forcePlatform, int targetPlatform, IAccountCallback<UserInfoResult> callback) {
        accountService.forceRebindNoUI(mActivity, forcePlatform, targetPlatform, callback);
    }

    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        accountService.lastAccountLogin(callback);
    }

    @Override
    public void connectAccount(Activity mActivity, int targetPlatform, IAccountCallback<UserInfoResult> callback) {
        accountService.connectAccount(mActivity, targetPlatform, callback);
    }

    /**
     * Null-guarded, although initState is assigned when the object is created.
     */
    protected void clearInitState() {
        if (initState != null) {
            initState.didReady = false;
            initState.resultReceived = false;
        }
    }

    @Override
    public void isEmulator(final IEmulatorCallback<Boolean> iCallback) {
        // A null callback returns before the secure service is even looked up.
        if (iCallback == null) {
            return;
        }
        ISecureService service = ModuleManager.INSTANCE.getService(ISecureService.class);
        // Maps the secure service's capitalized callback methods one-to-one onto the caller's
        // callback.
        service.isEmulatorBackUp(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String orderInfo) {
                iCallback.onSuccess(isEmulator, orderInfo);
            }

            @Override
            public void OnFailed(int code, String message) {
                iCallback.onFailed(code, message);

            }
        });

    }

    @Override
    public void onNewIntent(Activity currentActivity, Intent intent) {
        // Only the Activity whose canonical class name equals the configured main activity name
        // routes new intents; others ignore them.
        if (currentActivity.getClass().getCanonicalName().equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mainActivityName)) {
            // The intent must be non-null, carry data and have a scheme RouterUtil accepts before
            // SmartRouter opens the URI.
            if (intent != null && null != intent.getData() && RouterUtil.isRouteMatch(intent.getData().getScheme())) {
                SmartRouter.route(currentActivity, intent.getData().toString()).open();
            }
        }
    }

    @Override
    public int getCurrentNetState(Context context) {
        return NetStateHelper.INSTANCE.getNetState(context);
    }

    @Override
    public void setGMPatchVersion(Context context, String version) {
        // Writes the same preferences key that init reads on the next start.
        SharedPrefsUtil.putString("gm_patch_version", version, context);
        // The monitor parameter is read back from the config service, not taken from the argument.
        CommonMonitor.getInstance().setParam("gm_patch_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGMPatchVersion());
    }

    @Override
    public void onLaunchEvent(Activity currentActivity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // No intent or no data means a plain launch. Otherwise the deep link and its gd_label
            // query value (empty when absent) are recorded instead.
            if (currentActivity.getIntent() == null || currentActivity.getIntent().getData() == null) {
                jsonObject.put("launch_method", "enter_launch");
            } else {
                Uri deepLink = currentActivity.getIntent().getData();
                String gdLabel = deepLink.getQueryParameter("gd_label");
                jsonObject.put("deep_link", deepLink);
                jsonObject.put("gd_label", gdLabel == null ? "" : gdLabel);
            }
        } catch (Exception ignored) {
        }

        // The launch log goes out whichever branch ran.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog("launch_log", jsonObject);
    }

    @Override
    public void setGameInfo(Context context, JSONObject jsonObject) {
        PermissionUserActionHelper.setGameInfo(context, jsonObject);
    }

    @Override
    public boolean isHeadsetPlugged(Context context) {
        return Manager.isHeadsetPlugged(context);
    }

    @Override
    public void headsetRegisterReceiver(Context activity, StateChangedCallback callback) {
        Manager.headsetRegisterReceiver(activity, callback);
    }

    @Override
    public void headsetUnregisterReceiver(Context activity) {
        Manager.headsetUnregisterReceiver(activity);
    }

    @Override
    public boolean isCharging(Context activity) {
        return Manager.isCharging(activity);
    }

    @Override
    public void batteryRegisterReceiver(Context activity, StateChangedCallback callback) {
        Manager.batteryRegisterReceiver(activity, callback);
    }

    @Override
    public void batteryUnregisterReceiver(Context activity) {
        Manager.batteryUnregisterReceiver(activity);
    }

    @Override
    public double getBatteryLevel(Context activity) {
        return Manager.getBatteryLevel(activity);
    }

    @Override
    public void setDebug(Context activity, boolean isDebug) {
        // true starts debug mode and false stops it; both go through DebugFlagManager, which also
        // holds the BOE and sandbox flags.
        if (isDebug) {
            DebugFlagManager.get().startDebug(activity);
        } else {
            DebugFlagManager.get().stopDebug(activity);
        }
    }


    @Override
    public void setBoe(Context activity, boolean isBoe, String header) {
        // The flag and header handled here are the values init reads from DebugFlagManager.PREFS
        // on the next start.
        DebugFlagManager.get().setBoeflag(activity, isBoe, header);
    }

    @Override
    public void setSandbox(Context activity, boolean isSandbox) {
        // true starts sandbox mode and false stops it.
        if (isSandbox) {
            DebugFlagManager.get().startSandBox(activity);
        } else {
            DebugFlagManager.get().stopSandBox(activity);
        }
    }

    @Override
    public boolean isDebugEnable() {
        // Reads the environment manager's state, not DebugSwitchInfo as the BOE and sandbox
        // getters below do.
        return EnvironmentManager.getInstance().isDebugMode();
    }

    @Override
    public boolean isBOEEnable(Context activity) {
        return DebugSwitchInfo.isBoeFlagOpen(activity);
    }

    @Override
    public boolean isSandboxEnable(Context activity) {
        return DebugSwitchInfo.isSandBoxFlagOpen(activity);
    }

    @Override
    public void querySdkOpenIdWithUserId(long userid, QuerySdkOpenIdCallback callback) {
        accountService.querySdkOpenIdWithUserId(userid, callback);
    }

    @Override
    public float getScreenBrightness(Activity activity) {
        return Manager.getScreenBrightness(activity);
    }

    @Override
    public void setScreenBrightness(Activity activity, float brightness) {
        Manager.setScreenBrightness(activity, brightness);
    }

    /**
     * Static route table from path to target class name. init registers it with SmartRouter, and
     * initOnHomeActivity and onNewIntent route through it.
     */
    private static Map<String, String> routerMap = new HashMap<String, String>() {
        {
            // Two path pairs map to the same class: "//gmrn" and "//rnpage", then "//gmrn_u" and
            // "//rnpage_u".
            put("//gmrn", "com.bytedance.react.framework.GReactNativeActivity");
            put("//bt.InviteBind/InviteBind", "com.bytedance.ttgame.module.rn.smartrouter.InviteBindMgr");
            put("//rnpage", "com.bytedance.react.framework.GReactNativeActivity");
            put("//rnpage_p", "com.bytedance.react.framework.GReactNativeActivityPortrait");
            put("//rnpage_u", "com.bytedance.react.framework.GReactNativeActivityUn");
            put("//gmrn_u", "com.bytedance.react.framework.GReactNativeActivityUn");
        }
    };

    private void initModule(String moduleName) {
        // The module is looked up in ModuleManager, so it must already be loaded; a missing module
        // is only logged at info level.
        ModuleInfo moduleInfo = ModuleManager.INSTANCE.getModuleByName(moduleName);
        if (moduleInfo != null) {
            moduleInfo.start();
        } else {
            Timber.tag(TAG).i("模块：" + moduleName + " 没有加载");
        }
    }

    @Override
    public void getLatestUserInfo(final Activity activity, final ILoginInfoCallback callback) {
        accountService.getLatestUserInfo(activity, callback);
    }

    @Override
    public void requestTrackSDKEvent(String eventName, JSONObject jsonObject) {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(eventName, jsonObject);
    }

    /**
     * 用于设置是否启用facebook自动登陆
     *
     * @param enable 是否启用
     */
    @Override
    public void setupFacebookAutoEnabled(boolean enable) {
        accountService.setupFacebookAutoEnabled(enable);
    }

    /**
     * 验证cdkey是否有效
     */
    @Override
    public void verifyActivationCodeWithoutUI(String cdkey, final IAccountCallback<UserInfoResult> callback) {
        accountService.verifyActivationCodeWithoutUI(cdkey, callback);
    }

    /**
     * 查询当前账号成年状态
     */
    @Override
    public boolean queryAgeGateStatus() {
        return accountService.queryAgeGateStatus();
    }

    /**
     * 修改当前账号成年状态
     */
    @Override
    public void modifyAgeGateStatus(boolean newStatue) {
        accountService.modifyAgeGateStatus(newStatue);
    }

    /**
     * 触发判断是否成年接口判断当前用户是否成年
     */
    @Override
    public void judgeAgeGate(IAccountCallback<AgeGateResult> callback) {
        accountService.judgeAgeGate(callback);
    }

    @Override
    public void ageGate(Activity activity, IAgeGateCallback callback) {
        accountService.ageGate(activity, callback);
    }

    /**
     * 好友关系链开放权限
     */
    @Override
    public void hasOpenFriendChainPermission(int state, ICallback<ChainPermissionResult> callback) {
        accountService.hasOpenFriendChainPermission(state, callback);
    }

    /**
     * 设置未成年用户充值限额
     */
    @Override
    public void setMinorLimit(String productName, String productDesc, String amount, IMinorsCallback callback) {
        accountService.setMinorLimit(productName, productDesc, amount, callback);
    }

    /**
     * 获取未成年用户充值限额
     */
    @Override
    public void getMinorLimit(String currency, String growthLevel, IMinorsCallback callback) {
        accountService.getMinorLimit(currency, growthLevel, callback);
    }

    public void changeLanguage(Context context, String language) {
        // Delegates entirely to LanguageManager, which init set up with the Application.
        LanguageManager.setLanguage(context, language);
    }

    @Override
    public void queryProducts(List<String> productIdList, final IQueryProductsCallback callback) {
        accountService.queryProducts(productIdList, callback);
    }

    @Override
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> callback) {
        accountService.registerExtraPayCallback(callback);
    }

    @Override
    public void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        accountService.receivePreregisterAwards(context, payInfo, callback);
    }

    /**
     * Callers pass 0 for success and 1 for failure, except the request's failure branch, which
     * passes the result code as status. Any exception while building the JSON is printed and the
     * entry is dropped.
     */
    public static void gsdkInitMonitor(String errorMsg, int status) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("status", status);
            obj.put("error_msg", errorMsg);
            sendMonitorCommonLog(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendMonitorCommonLog(JSONObject obj) {
        // The same JSON object goes to two monitor loggers under the same event name,
        // game_debug_monitor.
        CommonMonitorLogger.log("game_debug_monitor", obj);
        SdkMonitorManager.INSTANCE.monitorCommonLog("game_debug_monitor", obj);
    }

    @Override
    public LatestUserInfo getLatestUserInfoSync() {
        // Synchronous form of getLatestUserInfo; it returns what the account service returns, with
        // no extra checks.
        return accountService.getLatestUserInfoSync();
    }

}
