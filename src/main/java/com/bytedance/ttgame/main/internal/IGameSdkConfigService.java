package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The user and session config store of the SDK; init must run before the other members are used.
 */
public interface IGameSdkConfigService extends IModuleApi {
    /**
     * init takes a Context; call it once before any getter or setter below.
     */
    void init(Context context);

    String getUniqueId();

    String getAccessToken();

    String getAdid();

    String getsUniqueIdLast();

    long getsUserId();

    String getLoginWay();

    String getUserCreateTime();

    String getGMPatchVersion();

    void setGMPatchVersion(String gmPatchVersion);

    String getLoginId();

    /**
     * Unlike the other setters, setLoginId takes no value.
     */
    void setLoginId();

    void setUiFlag(int uiFlag);

    String getSdkVersion();

    String getGlobalSdkVersion();

    void setBoeHeader(String boeHeader);
}
