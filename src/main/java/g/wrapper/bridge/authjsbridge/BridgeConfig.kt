package g.wrapper.bridge.authjsbridge

/**
 * Settings of the bridge dispatcher: logEnabled logs every call; useCache keeps each module class's
 * bridge methods after the first lookup.
 */
class BridgeConfig private constructor(val logEnabled: Boolean, val useCache: Boolean) {
    /**
     * Both settings start false, so a bare Builder().build() equals the default config.
     */
    class Builder {
        private var logEnabled = false
        private var useCache = false

        /**
         * Each setter returns this builder, so calls chain before build.
         */
        fun setLogEnabled(logEnabled: Boolean): Builder = apply { this.logEnabled = logEnabled }

        fun setUseCache(useCache: Boolean): Builder = apply { this.useCache = useCache }

        /**
         * Each build call makes a new config from the values set so far.
         */
        fun build(): BridgeConfig = BridgeConfig(logEnabled, useCache)
    }
}
