package app.main;

import org.jetbrains.annotations.NotNull;

public abstract class BridgeHandlerBase {
    protected BridgeHandlerGuard bridgeHandler;

    protected BridgeHandlerBase(@NotNull BridgeHandlerGuard bridgeHandler) {
        this.bridgeHandler = bridgeHandler;
    }
}
