package com.bytedance.ttgame.module.loccom.impl;

import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The channel's entry points into the location module: report the country cached by an earlier
 * run, register the application context, and look the location up again and report it.
 */
public final class LocationCommon {

    private static final String TAG = "LocationCommon";

    private LocationCommon() {
    }

    /** Reports the country cached by an earlier lookup; nothing is sent when none is cached. */
    public static void reportCountryCache(Context context) {
        // Reads the stored country only; no network request is made here.
        Location location = service().getLocationInfo(context);
        if (location != null) {
            // An event name apart from the fresh lookup's, so cached and live countries can be
            // told apart.
            report("gsdk_location_country_cache", location);
        }
    }

    /** Registers the application context as the location module's context. */
    public static void registLocationContext(Context context) {
        // The application context, never an activity, so the static field cannot keep a finished
        // activity alive.
        LocationCommonService.sAppContext = context.getApplicationContext();
    }

    /** Looks the location up by IP address, which refreshes the cached country, and reports it. */
    public static void reportLocation(Application application) {
        service().getLocationByIp(application, new LocationCallback<Location>() {
            @Override
            public void onSuccess(Location data) {
                // A success may carry no data; nothing is reported then.
                if (data != null) {
                    report("gsdk_location_report", data);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorDescription) {
                // Failure is only logged; the cached country stays as it was.
                Timber.tag(TAG).w("location lookup failed: %d %s", errorCode, errorDescription);
            }
        });
    }

    private static ILocationCommonService service() {
        return ModuleManager.INSTANCE.getService(ILocationCommonService.class);
    }

    private static void report(String event, Location location) {
        JSONObject params = new JSONObject();
        // If put fails the event is still sent, without country_code.
        try {
            params.put("country_code", location.getCountryCode());
        } catch (JSONException e) {
            Timber.tag(TAG).w(e);
        }
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(event, params);
    }
}
