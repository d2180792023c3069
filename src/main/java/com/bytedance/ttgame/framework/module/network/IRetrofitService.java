package com.bytedance.ttgame.framework.module.network;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The SDK's HTTP layer: every API interface is created from a Retrofit bound to a base URL.
 */
public interface IRetrofitService extends IModuleApi {
    /**
     * Every call builds a new Retrofit; the OkHttp client underneath is shared.
     */
    IRetrofit createNewRetrofit(String baseUrl);
}
