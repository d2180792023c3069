/*
 * Wraps the GameProtect security SDK and related check tools: initialization, device and user
 * details, session and event reports, verification-code popups, a packet channel and emulator
 * detection. onInit does nothing outside the main process; it initializes GameProtect
 * synchronously, then on the disk IO executor marks the service inited and starts an emulator
 * check whose success is cached in mIsEmulator. That cached result and the init timestamp drive
 * emulatorJudgmentWaitTime and canShowVisitor, and setParams, setUserInfo, setSession and
 * reportNow do nothing until mInited is set. isEmulatorBackUp races the client check against a
 * delayed server-side check.
 */
package com.bytedance.ttgame.module.secure.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.gameprotect.GPPacketChannel;
import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.IEmulatorCallback;
import com.bytedance.gameprotect.UserConfig;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.EmulatorResult;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.api.PopCheckCodeCallback;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils;
import com.ss.sys.ces.out.StcSDKFactory;
import com.ss.sys.ck.SCCheckListener;
import com.ss.sys.ck.SCCheckUtils;

import app.base.AppInfoUtils;
import app.main.EmulatorDetectionLog;
import app.wrapper.common_business.applog_global.AppLogParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SecureService implements ISecureService {

    public static final String TAG = "gsdk_secure_service";

    /**
     * Set by the background task of onInit, not by secureSDKInit, so calls made right after onInit
     * may still see false and be skipped.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);
    private PopCheckCodeCallback popCheckCodeCallback;

    private static final String GP_FLAVOR_G = "g_sdk";
    /**
     * Budget in milliseconds for the client emulator check: the server fallback fires after it,
     * and emulatorJudgmentWaitTime counts down from it.
     */
    private static final long MAX_WAIT_IS_EMULATOR_TIME = 2000;

    private GPPacketChannel mChannel = null;
    /**
     * -1 means no answer yet or a failed init check, 1 emulator, 0 not; volatile so a write from
     * the callback thread is seen by later readers.
     */
    private volatile int mIsEmulator = -1;
    /**
     * Stays 0 until the init task runs; emulatorJudgmentWaitTime then sees a huge elapsed time and
     * returns 0.
     */
    private volatile long startTime = 0;
    private static final int CHECK_EMULATOR_FAILED = -1010;
    private SdkConfig mConfig;

    @Override
    public void onInit(Context context, @Nullable SdkConfig config) {
        // Other processes skip everything, including storing the config.
        if (!ProcessUtils.isInMainProcess(context)) {
            return;
        }
        mConfig = config;
        // A null config or an already inited service stops here, after mConfig has been replaced.
        if (config == null || mInited.get()) {
            return;
        }
        secureSDKInit(context, config);
        // The init flag, start time and emulator check all happen off the calling thread, after
        // GameProtect.init has returned.
        AppExecutors.getInstance().diskIO().execute(() -> {
            mInited.set(true);
            startTime = System.currentTimeMillis();
            isEmulator(new ISecureEmulatorCallback() {
                @Override
                public void OnSuccess(boolean isEmulator, String platform) {
                    // Only a successful init check fills mIsEmulator; a failure leaves -1, so
                    // canShowVisitor falls back to cloud config and the wait time keeps counting
                    // down.
                    mIsEmulator = isEmulator ? 1 : 0;
                    EmulatorDetectionLog.logSecureEvent("[初始化] 模拟器结果 = " + isEmulator + " &模拟器类型 = " + platform + " &耗时 = " + (System.currentTimeMillis() - startTime));
                }

                @Override
                public void OnFailed(int errorCode, String errorMsg) {
                    EmulatorDetectionLog.logSecureEvent("[初始化] 模拟器判断失败 -> errorCode" + errorCode + " &errorMsg = " + errorMsg + " &耗时 = " + (System.currentTimeMillis() - startTime));
                }
            });
        });
    }

    private void secureSDKInit(Context context, SdkConfig config) {
        Map<String, String> extraInfo = new HashMap<>();
        //设置Flavor
        int region;
        // The app_id value and region number are chosen by build flavor, and for non-CN builds by
        // whether I18nUtils reports America; they are passed on to GameProtect as they are.
        if (FlavorUtilKt.isCnFlavor()) {
            //国内
            extraInfo.put("app_id", String.valueOf(1781));
            region = 1;
        } else {
            //海外
            extraInfo.put("app_id", String.valueOf(1782));
            region = I18nUtils.isAmerica() ? 3 : 2;
        }
        //安全SDK注册
        GameProtect.init(new UserConfig.Builder(context, config.appId)
                .setProductFlavor(GP_FLAVOR_G)
                .setRegion(region)
                .setSandbox(config.mIsSandBox)
                .setUsePacketChannel(config.mUsePacketChannel)
                .build());
        extraInfo.put("official_package", config.packageName);
        extraInfo.put("version", AppInfoUtils.getVersionName(context));
        GameProtect.addExtraInfo(extraInfo);

        // Device details go to GameProtect at init only when both IDs are non-empty.
        if (!TextUtils.isEmpty(AppLogParams.getDeviceId()) && !TextUtils.isEmpty(AppLogParams.getInstallId())) {
            GameProtect.setDeviceInfo(AppLogParams.getDeviceId(), AppLogParams.getInstallId());
        }

    }

    @Override
    public void setParams(String key, String value) {
        if (mInited.get()) {
            GameProtect.setDeviceInfo(key, value);
        }
    }

    @Override
    public void setUserInfo(int gameId, String userName, String userId) {
        if (mInited.get()) {
            // Long.valueOf throws NumberFormatException for a non-numeric or null userId.
            GameProtect.setUserInfo(gameId, ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), Long.valueOf(userId), userName);
        }
    }

    @Override
    public void setSession(String cookie) {
        if (mInited.get()) {
            StcSDKFactory.getInstance().setSession(cookie);
        }
    }

    @Override
    public void reportNow(String eventMsg) {
        if (mInited.get()) {
            StcSDKFactory.getInstance().reportNow(eventMsg);
        }
    }

    @Override
    public void popCheckCode(final Activity activity, String checkCodeKey, String eventMsg,
                             int type, final PopCheckCodeCallback popCheckCodeCallback) {
        // Nothing happens, and no callback fires, when the callback or the SDK config is missing.
        if (popCheckCodeCallback == null
                || ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() == null) {
            return;
        }

        // Kept in a field so onRelease can drop it; the listener forwards each dialog event to
        // whatever is stored at that moment and clears it after dialogOnResult.
        this.popCheckCodeCallback = popCheckCodeCallback;

        // The config appId must parse as an int, or Integer.parseInt throws before the popup is
        // built.
        SCCheckUtils.getInstance(activity,
                checkCodeKey,
                Integer.parseInt(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId),
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appName,
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getInstallId(),
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId(),
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel)
                .popupCheckCode(activity, eventMsg, type, new SCCheckListener() {
                    @Override
                    public void dialogOnClose(int code) {
                        SecureService.this.popCheckCodeCallback.dialogOnClose(code);
                    }

                    @Override
                    public void dialogOnError(String value) {
                        SecureService.this.popCheckCodeCallback.dialogOnError(value);
                    }

                    @Override
                    public void dialogOnReady() {
                        SecureService.this.popCheckCodeCallback.dialogOnReady();
                    }

                    @Override
                    public void dialogOnResult(boolean result, String errorMsg) {
                        SecureService.this.popCheckCodeCallback.dialogOnResult(result, errorMsg);
                        SecureService.this.popCheckCodeCallback = null;
                    }
                });
    }

    /**
     * The channel is opened lazily on first use by any of the four packet methods, and reopened
     * after onRelease clears it.
     */
    public byte[] getGPPacketData() {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        // Debug builds issue a test echo request before each read.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsDebug) {
            mChannel.testEchoRequest(1);
        }
        return mChannel.readPacket();
    }

    public byte[] getGPPacketText() {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsDebug) {
            mChannel.testEchoRequest(1);
        }
        return mChannel.readPacketText();
    }

    public int uploadPacketData(byte[] data) {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        return mChannel.writePacket(data);
    }

    public int uploadPacketText(byte[] data) {
        if (mChannel == null) {
            mChannel = GPPacketChannel.open();
        }
        return mChannel.writePacketText(data);
    }

    @Override
    public void setPriority(int priority) {
        GameProtect.setPriority(priority);
    }

    @Override
    public void isEmulator(ISecureEmulatorCallback callback) {
        GameProtect.isEmulator(new IEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String platform) {
                callback.OnSuccess(isEmulator, platform);
            }

            @Override
            public void OnFailure(String errorMsg) {
                // Client failures carry the fixed code CHECK_EMULATOR_FAILED, since GameProtect
                // reports only a message.
                callback.OnFailed(CHECK_EMULATOR_FAILED, errorMsg);
            }
        });
    }

    private ISecureEmulatorCallback mCallback = null;

    @Override
    public void isEmulatorBackUp(ISecureEmulatorCallback callback) {
        // Kept in a field so whichever of the client and server paths answers first can clear it,
        // and the other then finds null; a new call replaces a pending callback.
        mCallback = callback;

        final long totalStartTime = System.currentTimeMillis();

        // Falls back to the server-side check if the client check has not answered in time
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                EmulatorDetectionLog.logSimServerStart();
                final long serverStartTime = System.currentTimeMillis();
                ModuleManager.INSTANCE.getService(IMainInternalService.class).isEmulator(new ICallback<EmulatorResult>() {
                    @Override
                    public void onSuccess(EmulatorResult result) {
                        EmulatorDetectionLog.logSimServerResult(System.currentTimeMillis() - serverStartTime, "serverResult", result.isEmulator ? 1 : 0);
                        EmulatorDetectionLog.logSecureEvent("服务端判断结果 -> " + result.isEmulator);
                        // The null check drops a server answer that arrives after the client has
                        // already answered.
                        if (mCallback != null) {
                            EmulatorDetectionLog.logSimEnd(System.currentTimeMillis() - totalStartTime, "serverResult",result.isEmulator ? 1 : 0, "server");
                            mCallback.OnSuccess(result.isEmulator, "serverResult");
                            mCallback = null;
                        }
                    }

                    @Override
                    public void onFailed(EmulatorResult result) {
                        EmulatorDetectionLog.logSimServerResult(System.currentTimeMillis() - serverStartTime, "serverResult", -1);
                        EmulatorDetectionLog.logSecureEvent("客户端判断失败 -> errorCode = " + result.errorCode + " &errorMsg = " + result.errorMsg);
                        if (mCallback != null) {
                            EmulatorDetectionLog.logSimEnd(System.currentTimeMillis() - totalStartTime, "serverResult", -1,"server");
                            mCallback.OnFailed(result.errorCode, result.errorMsg);
                            mCallback = null;
                        }
                    }
                });
            }
        };

        final Handler timeoutHandler = new Handler(Looper.getMainLooper());
        // Example: a client answer at 1500 ms removes the timeout and is delivered as "client";
        // with no client answer by 2000 ms the server query starts, and the first of the two
        // answers to reach mCallback is delivered.
        timeoutHandler.postDelayed(timeoutRunnable, MAX_WAIT_IS_EMULATOR_TIME);
        final long clientStartTime = System.currentTimeMillis();

        EmulatorDetectionLog.logSimClientStart();

        isEmulator(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String platform) {
                long duration = System.currentTimeMillis() - clientStartTime;
                // Removing the timeout only helps before it fires; after that the server query is
                // already running.
                timeoutHandler.removeCallbacks(timeoutRunnable);
                EmulatorDetectionLog.logSimClientResult(duration, platform, isEmulator ? 1 : 0);
                EmulatorDetectionLog.logSecureEvent("客户端判断结果 -> " + isEmulator + " &识别类型 -> " + platform);
                // A client answer that comes after a server answer is logged but not delivered.
                if (mCallback != null) {
                    EmulatorDetectionLog.logSimEnd(System.currentTimeMillis() - totalStartTime, platform, isEmulator ? 1 : 0, "client");
                    mCallback.OnSuccess(isEmulator, platform);
                    mCallback = null;
                }
            }

            @Override
            public void OnFailed(int errorCode, String errorMsg) {
                long duration = System.currentTimeMillis() - clientStartTime;
                timeoutHandler.removeCallbacks(timeoutRunnable);
                EmulatorDetectionLog.logSimClientResult(duration, "", -1);
                EmulatorDetectionLog.logSecureEvent("客户端判断失败 -> errorCode = " + errorCode + " &errorMsg = " + errorMsg);
                if (mCallback != null) {
                    EmulatorDetectionLog.logSimEnd(System.currentTimeMillis() - totalStartTime, "", -1, "client");
                    mCallback.OnFailed(errorCode, errorMsg);
                    mCallback = null;
                }
            }
        });

    }

    @Override
    public long emulatorJudgmentWaitTime() {
        // Once mIsEmulator is known, spent equals the budget and the result is 0; otherwise 800 ms
        // after init gives 2000 - 800 = 1200, and anything past 2000 ms is clamped to 0.
        long spent = mIsEmulator != -1 ? MAX_WAIT_IS_EMULATOR_TIME : System.currentTimeMillis() - startTime;
        long last = MAX_WAIT_IS_EMULATOR_TIME - spent;
        EmulatorDetectionLog.logSecureEvent("当前判断模拟器剩余时间 = " + last);
        return last > 0 ? last : 0;
    }

    @Override
    public boolean canShowVisitor() {
        EmulatorDetectionLog.INSTANCE.logLoginResult(mIsEmulator);
        ICloudService iCloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        // Decision order: a failed cloud request returns display_visitor; a successful one returns
        // false when display_visitor_conf is false and true when pass_emulator is true. Otherwise
        // it returns the emulator result (true only for 0), or display_visitor while that result
        // is still -1.
        if (!iCloudService.isRequestSuccess()) {
            EmulatorDetectionLog.logSecureEvent("[是否显示游客]云控请求失败");
            return (boolean) iCloudService.fetchValue("display_visitor");
        } else {
            if (!((boolean) iCloudService.fetchValue("display_visitor_conf"))) {
                EmulatorDetectionLog.logSecureEvent("[是否显示游客]云控配置为显示游客(display_visitor_conf)");
                return false;
            }
        }
        if (((boolean) iCloudService.fetchValue("pass_emulator"))) {
            EmulatorDetectionLog.logSecureEvent("[是否显示游客]云控配置为不限制模拟器游客(pass_emulator)");
            return true;
        }

        EmulatorDetectionLog.logSecureEvent("[是否显示游客]模拟器判断结果 = " + mIsEmulator);

        return mIsEmulator == -1 ? (boolean) iCloudService.fetchValue("display_visitor") : mIsEmulator == 0;

    }

    @Override
    public void onRelease() {
        // Clearing mChannel makes the next packet call open a new channel; emulator state and
        // mInited are kept.
        popCheckCodeCallback = null;
        mChannel = null;
    }
}
