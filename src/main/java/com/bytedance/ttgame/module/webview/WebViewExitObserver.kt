/*
 * Lifecycle observer that calls the optional exit callback when its owner is destroyed, but only
 * if ActivityStack then reports no remaining activities.
 */
package com.bytedance.ttgame.module.webview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback

import app.main.ActivityStack

class WebViewExitObserver(private val mExitWebViewCallback: IExitWebViewCallback?) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        if (ActivityStack.getInstance().getActivityCount() == 0) {
            mExitWebViewCallback?.onExit()
        }
    }
}
