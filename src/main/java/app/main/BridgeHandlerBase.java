/*
 * Abstract base that stores a non-null guard for subclasses to consult.
 */
package app.main;

import org.jetbrains.annotations.NotNull;

public abstract class BridgeHandlerBase {
    protected BridgeHandlerGuard guard;

    protected BridgeHandlerBase(@NotNull BridgeHandlerGuard guard) {
        this.guard = guard;
    }
}
