package com.bytedance.ttgame.channel.debugflag;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/**
 * The debug switches a game or tester sets at run time, stored in "shared_prefs_doraemon" where
 * init reads them back. Debug mode switches at once; BOE and sandbox pick the server environment,
 * which is chosen at start, so they apply from the next start (DebugSdkUtils).
 */
public final class DebugFlagManager {
    /**
     * These key names are shared with DebugSdkUtils and DebugSwitchInfo; renaming one loses the
     * switches already stored under it.
     */
    public static final String PREFS = "shared_prefs_doraemon";
    public static final String KEY_DEBUG = "debug_flag_open";
    public static final String KEY_BOE = "boe_flag_open";
    public static final String KEY_BOE_HEADER = "boe_header";
    public static final String KEY_SANDBOX = "sandbox_flag_open";

    private static final DebugFlagManager INSTANCE = new DebugFlagManager();

    private DebugFlagManager() {
    }

    public static DebugFlagManager get() {
        return INSTANCE;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void startDebug(Context context) {
        setDebug(context, true);
    }

    public void stopDebug(Context context) {
        setDebug(context, false);
    }

    /** Turning BOE on with a header stores the header; turning it off drops it, so "prod" is used. */
    public void setBoeflag(Context context, boolean isBoe, String header) {
        // The BOE switch is written even without a header; turning it on with an empty header
        // keeps any header stored before.
        SharedPreferences.Editor editor = prefs(context).edit().putBoolean(KEY_BOE, isBoe);
        if (!isBoe) {
            editor.remove(KEY_BOE_HEADER);
        } else if (!TextUtils.isEmpty(header)) {
            editor.putString(KEY_BOE_HEADER, header);
        }
        // apply writes to disk in the background, but reads from the same prefs see the new values
        // at once.
        editor.apply();
    }

    public void startSandBox(Context context) {
        prefs(context).edit().putBoolean(KEY_SANDBOX, true).apply();
    }

    public void stopSandBox(Context context) {
        prefs(context).edit().putBoolean(KEY_SANDBOX, false).apply();
    }

    private void setDebug(Context context, boolean debug) {
        prefs(context).edit().putBoolean(KEY_DEBUG, debug).apply();
        // The stored flag is read back at the next start by DebugSdkUtils.setEnvironment; this
        // line changes the running config.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().mIsDebug = debug;
    }
}
