// Stand-in for the game-protection SDK (GameProtect): its start-up configuration.
package com.bytedance.gameprotect;

import android.content.Context;

/**
 * What GameProtect.init is started with.
 */
public class UserConfig {
    final String appId;
    final String productFlavor;
    final int region;
    final boolean sandbox;
    final boolean usePacketChannel;

    private UserConfig(Builder builder) {
        appId = builder.appId;
        productFlavor = builder.productFlavor;
        region = builder.region;
        sandbox = builder.sandbox;
        usePacketChannel = builder.usePacketChannel;
    }

    public static class Builder {
        private final String appId;
        private String productFlavor;
        private int region;
        private boolean sandbox;
        private boolean usePacketChannel;

        /** The context is not needed by this stand-in. */
        public Builder(Context context, String appId) {
            this.appId = appId;
        }

        public Builder setProductFlavor(String productFlavor) {
            this.productFlavor = productFlavor;
            return this;
        }

        public Builder setRegion(int region) {
            this.region = region;
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Builder setUsePacketChannel(boolean usePacketChannel) {
            this.usePacketChannel = usePacketChannel;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
