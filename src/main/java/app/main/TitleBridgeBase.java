/*
 * Declares the setTitle bridge method, which receives only the title parameter, and stores the
 * callback that subclasses notify.
 */
package app.main;

import app.wrapper.bridge.authjsbridge.JsBridgeContext;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;

public abstract class  TitleBridgeBase {
    /**
     * Null until setBrowserCallback is called, and TitleBridge reports an error while it is null.
     */
    protected TitleCallback browserCallback;
    public void setBrowserCallback(TitleCallback callback){
        this.browserCallback = callback;
    }

    @BridgeMethod(value = JsApiNames.PageApiNames.SET_TITLE)
    public abstract void setTitle(@BridgeContext JsBridgeContext bridge,@BridgeParam("title") String title);
}
