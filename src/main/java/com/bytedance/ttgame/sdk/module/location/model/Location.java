package com.bytedance.ttgame.sdk.module.location.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where the player is, as far as the SDK knows: the ISO country code (e.g. "SG") and the IP
 * address the SDK server saw when it looked the country up.
 */
public class Location {
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("ip")
    private String ip;

    public Location(String countryCode, String ip) {
        this.countryCode = countryCode;
        this.ip = ip;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getIp() {
        return ip;
    }
}
