package com.bytedance.ttgame.sdk.module.core.internal;

/**
 * Constants of the channel build. Read GSDK_SERVER_URL at call time: SdkBootstrap replaces the
 * default with the config's server_url before modules load.
 */
public class ChannelConstants {
    /** Base URL of the SDK server; this build ships no public server, so a game's config sets it. */
    public static String GSDK_SERVER_URL = "https://gsdk.invalid/";
}
