/*
 * Retrofit API for the SDK settings fetch; RetrofitService's adapter returns its ApiCall.
 */
package com.bytedance.ttgame.main.internal.settings;

import java.util.HashMap;

import app.main.SettingsResponse;
import app.wrapper.baselib.ttnet.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

public interface SDKSettingsApi {
    /**
     * A true header makes RetrofitService add aid, channel, platform and OS version.
     */
    @GET("gsdk/settings")
    ApiCall<SettingsResponse> fetchSettings(@Header("x-add-common-params") boolean addCommonParams,
                                            @QueryMap HashMap<String, Object> extraParams);
}
