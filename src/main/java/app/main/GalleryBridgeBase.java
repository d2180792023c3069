/*
 * Declares the gallery bridge method for subclasses to implement; the annotation binds it to the
 * gallery name, runs it synchronously and gives it public privilege.
 */
package app.main;

import app.wrapper.bridge.authjsbridge.BridgeResult;
import app.wrapper.bridge.authjsbridge.JsBridgeContext;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class  GalleryBridgeBase  {
    /**
     * Receives the whole params object through ALL_PARAMS.
     */
    @NotNull
    @BridgeMethod(value = JsApiNames.AppApiNames.GALLERY, sync = "SYNC", privilege = "public")
    public abstract BridgeResult gallery(@BridgeContext JsBridgeContext bridge, @BridgeParam(JsApiNames.ALL_PARAMS) JSONObject param);
}
