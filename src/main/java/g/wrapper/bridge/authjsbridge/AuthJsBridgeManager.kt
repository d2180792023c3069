package g.wrapper.bridge.authjsbridge

/** Holds the configuration the dispatcher ([AuthJsBridge]) runs with. */
object AuthJsBridgeManager {
    /**
     * Until init runs, the dispatcher works with logging and the method cache both off.
     */
    var config: BridgeConfig = BridgeConfig.Builder().build()
        private set

    fun init(config: BridgeConfig) {
        // Replaces the whole config, so a later call wins and settings are not merged.
        this.config = config
    }
}
