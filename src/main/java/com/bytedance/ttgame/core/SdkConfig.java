package com.bytedance.ttgame.core;

/**
 * The game's SDK configuration, read by SdkBootstrap from the gsdk_config.json asset.
 */
public class SdkConfig {
    /**
     * Fields are public and changed in place, e.g. by DebugSdkUtils and DebugFlagManager, so
     * readers see changes made after load.
     */
    public String appId;
    public String appName;
    public String channel;
    /** A channel that overrides channel where it is set (the config's channel_data; null when absent). */
    public String channel_data;
    public String channelOp;
    public String packageName;
    /** Fully qualified class name of the game's main activity. */
    public String mainActivityName;
    public boolean mIsDebug;
    public boolean mIsSandBox;
    public boolean mIsBoe;
    public boolean mUsePacketChannel;
    public boolean openLaunchTrace;
    public boolean isNeedPrivacyProtection;
    public String screenOrientation;
    /** 0 means unset. */
    public int updateVersionCode;
    /** Base URL of the SDK server. */
    public String serverUrl;

    public String getChannelOp() {
        return channelOp;
    }
}
