package com.bytedance.ttgame.module.loccom.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.sdk.module.location.model.Location;

/**
 * The player's country: the one cached from the last lookup, or a fresh lookup by IP address
 * at the SDK server.
 */
public interface ILocationCommonService extends IModuleApi {

    /** Returns the cached location, or null when no country has been looked up yet. */
    Location getLocationInfo(Context context);

    /** Asks the SDK server for the country of this device's IP address and caches it. */
    void getLocationByIp(Context context, LocationCallback<Location> callback);
}
