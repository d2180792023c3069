package app.main;

/**
 * The two flags of Channel's init handshake: the registration returned a device id
 * (resultReceived), and init's local setup has finished (didReady).
 */
public class InitState {
    /**
     * volatile, so a flag set on one thread is seen on the others without locking.
     */
    public volatile boolean resultReceived;
    public volatile boolean didReady;
}
