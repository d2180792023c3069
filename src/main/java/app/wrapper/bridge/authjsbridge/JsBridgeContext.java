package app.wrapper.bridge.authjsbridge;

import android.app.Activity;

/**
 * The context of one bridge call, handed to @BridgeMethod methods through @BridgeContext. Every
 * answer to the page goes out through sendResult; callback is the same path for JsBridgeResult.
 */
public interface JsBridgeContext {
    Activity getActivity();

    void sendResult(BridgeResult result);

    /**
     * A JsBridgeResult is a BridgeResult, so this only forwards; implementations override
     * sendResult.
     */
    default void callback(JsBridgeResult result) {
        sendResult(result);
    }
}
