package com.bytedance.ttgame.module.secure.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The secure module: device protection set-up, device and user info, session, reports, the
 * check-code dialog, the emulator check and whether the visitor login may be shown.
 */
public interface ISecureService extends IModuleApi {

    /**
     * config may be null; Lifecycle passes the SDK config straight through.
     */
    void onInit(Context context, @Nullable SdkConfig config);

    void setParams(String key, String value);

    void setUserInfo(int gameId, String userName, String userId);

    void setSession(String cookie);

    void reportNow(String eventMsg);

    void popCheckCode(Activity activity, String checkCodeKey, String eventMsg, int type, PopCheckCodeCallback popCheckCodeCallback);

    void setPriority(int priority);

    void isEmulator(ISecureEmulatorCallback callback);

    /**
     * Answers through the same callback type as isEmulator.
     */
    void isEmulatorBackUp(ISecureEmulatorCallback callback);

    long emulatorJudgmentWaitTime();

    boolean canShowVisitor();

    void onRelease();
}
