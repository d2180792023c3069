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

    /**
     * A switch set through setDebug or setSandbox overrides the game's config value. The BOE
     * switch is settled by startStopBoe.
     */
    public static void setEnvironment(SdkConfig config, Context context) {
        SharedPreferences prefs = DebugFlagManager.prefs(context);
        // A stored switch wins whether true or false: stopDebug stores false, which also turns off
        // a config that enables debug.
        config.mIsDebug = prefs.getBoolean(DebugFlagManager.KEY_DEBUG, config.mIsDebug);
        config.mIsSandBox = prefs.getBoolean(DebugFlagManager.KEY_SANDBOX, config.mIsSandBox);
    }

    /**
     * Turns the BOE switch that init hands to the network layer on or off as the config says when
     * none is stored or the config's boe changed since the last start (init records it as
     * is_boe_last); otherwise the switch stored by setBoe stays.
     */
    public static void startStopBoe(SdkConfig config) {
        // Needs EnvironmentManager.appContext to be set before it runs.
        SharedPreferences prefs = DebugFlagManager.prefs(EnvironmentManager.appContext);
        // is_boe_last defaults to the config's own value, so a missing record counts as unchanged.
        // Otherwise nothing is written and the stored switch stays.
        if (!prefs.contains(DebugFlagManager.KEY_BOE) || prefs.getBoolean("is_boe_last", config.mIsBoe) != config.mIsBoe) {
            prefs.edit().putBoolean(DebugFlagManager.KEY_BOE, config.mIsBoe).apply();
        }
    }
}
