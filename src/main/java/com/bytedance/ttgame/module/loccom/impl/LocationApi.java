package com.bytedance.ttgame.module.loccom.impl;

import com.bytedance.ttgame.sdk.module.location.model.Location;

import app.wrapper.baselib.ttnet.ApiCall;
import retrofit2.http.GET;

/**
 * The SDK server's location endpoint: the location of the IP address the request came from.
 */
public interface LocationApi {

    @GET("location/ip")
    ApiCall<LocationResponse> getLocationByIp();

    /**
     * data is used only when code is 0; otherwise message explains the failure.
     */
    class LocationResponse {
        public int code;
        public String message;
        public Location data;
    }
}
