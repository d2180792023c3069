package com.bytedance.ttgame.module.bridge.api;

import com.bytedance.ttgame.module.bridge.model.WhiteListInfo;

import app.wrapper.baselib.ttnet.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface IBridgeApi {
    /** The domain whitelist of the JS bridge; path is relative to the SDK server URL. */
    @GET
    ApiCall<WhiteListInfo> fetchBridgeWhiteList(@Header("x-add-common-params") boolean addCommonParams, @Url String path);
}
