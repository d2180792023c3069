/*
 * Implements setTitle by checking privilege, passing the title to the registered TitleCallback,
 * and reporting the outcome through the bridge.
 */
package app.main;

import app.wrapper.bridge.authjsbridge.JsBridgeContext;

import org.json.JSONObject;

public abstract class TitleBridge extends TitleBridgeBase{
    @Override
    public void setTitle(JsBridgeContext bridge, String title){
        if(null == bridge) return;
        if (!SafeUrlChecker.INSTANCE.checkPrivilege(bridge)) {
            bridge.sendResult(app.wrapper.bridge.authjsbridge.BridgeResult.Companion.noPrivilege());
            return;
        }
        if(null != this.browserCallback){
            this.browserCallback.onTitleChanged(title);
            bridge.sendResult(app.wrapper.bridge.authjsbridge.BridgeResult.Companion.success(new JSONObject(), "success"));
        }else{
            bridge.sendResult(app.wrapper.bridge.authjsbridge.BridgeResult.Companion.error("BrowserJsCallback is null", new JSONObject()));
        }
    }
}
