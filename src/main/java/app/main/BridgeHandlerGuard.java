/*
 * Contract for dispatching a bridge event with its parameters, resolving a typed context from a
 * bridge, and checking that bridge's privilege.
 */
package app.main;

import app.wrapper.bridge.authjsbridge.JsBridgeContext;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface BridgeHandlerGuard {
    boolean handleBridgeCall(JsBridgeContext bridge, String event, JSONObject params);

    @Nullable
    <T> T resolveContext(JsBridgeContext bridge);

    boolean checkPrivilege(JsBridgeContext bridge);
}
