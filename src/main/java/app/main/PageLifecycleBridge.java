/*
 * Registers three page lifecycle bridge methods whose bodies are empty, so these calls from the
 * page are accepted and do nothing.
 */
package app.main;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;

import app.wrapper.bridge.authjsbridge.JsBridgeContext;

public class PageLifecycleBridge {
    @BridgeMethod(value = "onPageVisible")
    public void onPageVisible(@BridgeContext JsBridgeContext bridgeContext) {
    }

    @BridgeMethod(value = "onPageInvisible")
    public void onPageInvisible(@BridgeContext JsBridgeContext bridgeContext) {

    }

    @BridgeMethod(value = "onPageStateChange")
    public void onPageStateChange(@BridgeContext JsBridgeContext bridgeContext) {

    }
}
