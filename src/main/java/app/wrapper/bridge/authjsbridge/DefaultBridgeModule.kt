package app.wrapper.bridge.authjsbridge

import app.main.PageLifecycleBridge

/**
 * The module every web page gets: the page lifecycle methods (onPageVisible, onPageInvisible,
 * onPageStateChange) of [PageLifecycleBridge].
 */
class DefaultBridgeModule : PageLifecycleBridge()
