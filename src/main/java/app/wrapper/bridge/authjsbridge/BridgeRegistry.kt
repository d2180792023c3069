package app.wrapper.bridge.authjsbridge

import android.webkit.WebView
import java.util.WeakHashMap

/**
 * The bridge modules pages can call: global ones (registerModule) and those bound to one WebView
 * (register). A call from a WebView looks at its own modules first, then at the global ones.
 */
object BridgeRegistry {
    private val globalModules = ArrayList<Any>()
    /**
     * Weak keys let a dropped WebView be collected together with its module list.
     */
    private val webViewModules = WeakHashMap<WebView, MutableList<Any>>()

    /** A second module of an already registered class (e.g. on a second init) is not added. */
    @Synchronized
    fun registerModule(module: Any) {
        // Compared by class, so the first instance of a class stays and later ones are ignored.
        if (globalModules.none { it.javaClass == module.javaClass }) {
            globalModules.add(module)
        }
    }

    /** Gives the WebView its own module list; WebViews are held weakly. */
    @Synchronized
    fun attach(webView: WebView) {
        webViewModules.getOrPut(webView) { mutableListOf() }
    }

    /** Registering the same module object again for the same WebView changes nothing. */
    @Synchronized
    fun register(module: Any, webView: WebView) {
        val modules = webViewModules.getOrPut(webView) { mutableListOf() }
        // Compared by identity, not equals, so two equal but distinct modules are both kept.
        if (modules.none { it === module }) {
            modules.add(module)
        }
    }

    @Synchronized
    fun unregister(module: Any, webView: WebView) {
        webViewModules[webView]?.removeAll { it === module }
    }

    /**
     * The WebView's own modules come first, which sets the lookup order. The result is a new list,
     * so callers can iterate it outside the lock.
     */
    @Synchronized
    fun modulesFor(webView: WebView): List<Any> = webViewModules[webView].orEmpty() + globalModules
}

/** Kotlin name of the registry used by the web screen. */
typealias JsBridgeRegistry = BridgeRegistry
