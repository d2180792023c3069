package com.bytedance.ttgame.module.notice;

import java.util.Map;

import app.wrapper.baselib.ttnet.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The SDK server's notice endpoint; the parameters (scene, game_language, game_region,
 * sdk_open_id, ...) go in the query.
 */
public interface Request {

    /**
     * Retrofit rejects a null key or value in the map, so every entry must be filled first.
     */
    @GET("notice/list")
    ApiCall<NoticeResponse> fetchNotices(@QueryMap Map<String, String> params);
}
