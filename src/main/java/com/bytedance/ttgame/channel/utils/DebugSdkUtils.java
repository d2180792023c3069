package com.bytedance.ttgame.channel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.core.SdkConfig;

import app.main.EnvironmentManager;

/** Applies the stored debug switches at start, before anything reads the config. */
public final class DebugSdkUtils {
    private DebugSdkUtils() {
    }

    /** A switch set through setDebug, setBoe or setSandbox overrides the game's config value. */
    public static void setEnvironment(SdkConfig config, Context context) {
        SharedPreferences prefs = DebugFlagManager.prefs(context);
        config.mIsDebug = prefs.getBoolean(DebugFlagManager.KEY_DEBUG, config.mIsDebug);
        config.mIsBoe = prefs.getBoolean(DebugFlagManager.KEY_BOE, config.mIsBoe);
        config.mIsSandBox = prefs.getBoolean(DebugFlagManager.KEY_SANDBOX, config.mIsSandBox);
    }

    /**
     * Turns the BOE switch that init hands to the network layer on or off, as the config says
     * (setEnvironment has already applied a stored switch to it).
     */
    public static void startStopBoe(SdkConfig config) {
        DebugFlagManager.prefs(EnvironmentManager.appContext).edit()
                .putBoolean(DebugFlagManager.KEY_BOE, config.mIsBoe).apply();
    }
}
