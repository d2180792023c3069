/*
 * Holds two public, reassignable URL strings, the user protocol page and the privacy policy page,
 * set together by the constructor.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

/**
 * The protocol pages of the cloud config.
 */
public class ProtocolAddressData {
    public String userProtocolUrl;
    public String privacyPolicyUrl;

    public ProtocolAddressData(String userProtocolUrl, String privacyPolicyUrl) {
        this.userProtocolUrl = userProtocolUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }
}
