package com.bytedance.ttgame.sdk.module.location.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where the player is, as far as the SDK knows: the ISO country code (e.g. "SG").
 */
public class Location {
    /**
     * Gson reads and writes this field under the JSON name country_code.
     */
    @SerializedName("country_code")
    private String countryCode;

    public Location(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
