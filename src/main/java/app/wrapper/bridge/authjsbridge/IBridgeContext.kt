package app.wrapper.bridge.authjsbridge

/** Kotlin name of the bridge call context. */
typealias IBridgeContext = JsBridgeContext
