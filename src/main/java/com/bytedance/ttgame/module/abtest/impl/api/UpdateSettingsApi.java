/*
 * Retrofit API for the abtest experiment fetch; the caller sends the user's unique id and creation
 * time as query parameters.
 */
package com.bytedance.ttgame.module.abtest.impl.api;

import app.main.AbTestSettingsResponse;
import app.wrapper.baselib.ttnet.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface UpdateSettingsApi {
    /**
     * With a true header, RetrofitService adds common parameters the URL lacks.
     */
    @GET("gsdk/abtest/settings")
    ApiCall<AbTestSettingsResponse> fetchSettings(@Header("x-add-common-params") boolean addCommonParams,
                                                  @Query("unique_id") String uniqueId,
                                                  @Query("user_create_time") String userCreateTime);
}
