package app.main

import android.content.Context
import app.base.AppLogContextHolder
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.main.internal.net.TTNetUtil

/**
 * The SDK's start-up phases that Channel runs: prepare (attach, every process), start (modules
 * loaded) and startInit (the init request is about to go out).
 */
object SdkStarter {
    /** Init failed before the request: the device has no network. */
    const val CODE_NO_NETWORK = -901003

    /**
     * Restores this install's identity stored by earlier launches, so the ids answer before the
     * registration does. The context may be null during attachBaseContext; the environment's
     * context stands in.
     */
    fun prepare(context: Context?) {
        // With no context from either source nothing is restored, and the ids wait for
        // registration.
        val ctx = context ?: EnvironmentManager.appContext ?: return
        TTNetUtil.restoreClientUuid(ctx)
        AppLogContextHolder.getInstance().fetchTeaAgent().restore(ctx)
    }

    /** Modules are loaded: build AppLog's custom headers from their values. */
    fun start(context: Context) {
        AppLogUtils.updateCustomHeaders()
    }

    /**
     * Without a network the registration cannot succeed, so init fails at once with
     * CODE_NO_NETWORK; the request itself then fails too, through the same callback.
     */
    fun startInit(context: Context, callback: ICallback<InitResultWrapper>) {
        if (NetStateHelper.getNetState(context) == NetStateHelper.NET_NONE) {
            // Nothing returns here, so the request still goes out. The callback can get a second
            // onFailed when that request fails.
            callback.onFailed(InitResultWrapper("", CODE_NO_NETWORK, "network unavailable"))
        }
    }
}
