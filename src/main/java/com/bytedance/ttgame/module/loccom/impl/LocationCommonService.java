/*
 * Implements ILocationCommonService on one preferences entry: getLocationByIp writes the country
 * code there after a successful lookup, and getLocationInfo reads it back as a Location. Both
 * resolve their context through appContext, so a null context works only after
 * LocationCommon.registLocationContext has set sAppContext.
 */
package com.bytedance.ttgame.module.loccom.impl;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import app.wrapper.baselib.ttnet.ApiCall;
import app.wrapper.baselib.ttnet.ApiCallback;
import app.wrapper.baselib.ttnet.ApiResponse;
import g.base.SharedPrefsUtil;

/**
 * Keeps the player's country in the SDK's preferences and looks it up by IP address at the SDK
 * server when asked.
 */
public class LocationCommonService implements ILocationCommonService {

    /**
     * Shared by the writer in getLocationByIp and the reader in getLocationInfo; renaming it loses
     * countries cached by earlier runs.
     */
    static final String KEY_COUNTRY_CODE = "gsdk_location_country_code";

    // Registered by LocationCommon.registLocationContext; used when a caller passes no context.
    static Context sAppContext;

    @Override
    public Location getLocationInfo(Context context) {
        String countryCode = SharedPrefsUtil.getString(KEY_COUNTRY_CODE, appContext(context));
        // An empty or missing code counts as no lookup yet, so callers get null rather than a
        // Location with an empty country.
        return TextUtils.isEmpty(countryCode) ? null : new Location(countryCode);
    }

    @Override
    public void getLocationByIp(Context context, final LocationCallback<Location> callback) {
        // Resolved up front so the response handler stores the country with the application
        // context rather than the context the caller passed.
        final Context appContext = appContext(context);
        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        // A new Retrofit client for the SDK server URL is built on every lookup.
        retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(LocationApi.class)
                .getLocationByIp().enqueue(new ApiCallback<LocationApi.LocationResponse>() {
                    @Override
                    public void onResponse(ApiCall<LocationApi.LocationResponse> call,
                                           ApiResponse<LocationApi.LocationResponse> response) {
                        // A non-2xx HTTP status is handled like a missing body.
                        LocationApi.LocationResponse body = response.isSuccessful() ? response.body() : null;
                        if (body == null || body.code != 0) {
                            // Example: HTTP 500 reports code 500 with the fixed message; HTTP 200
                            // with body code 1003 reports 1003 and the server's message.
                            callback.onFailed(body == null ? response.code() : body.code,
                                    body == null ? "location lookup failed" : body.message);
                            return;
                        }
                        // Only a real country replaces the cached one.
                        if (body.data != null && !TextUtils.isEmpty(body.data.getCountryCode())) {
                            SharedPrefsUtil.putString(KEY_COUNTRY_CODE, body.data.getCountryCode(), appContext);
                        }
                        // Success can still deliver null data or an empty country.
                        callback.onSuccess(body.data);
                    }

                    @Override
                    public void onFailure(ApiCall<LocationApi.LocationResponse> call, Throwable t) {
                        // -1 marks a failure with no HTTP response; the message may be null.
                        callback.onFailed(-1, t.getMessage());
                    }
                });
    }

    private static Context appContext(Context context) {
        // Returns null when the caller passes no context and none has been registered.
        return context != null ? context.getApplicationContext() : sAppContext;
    }
}
