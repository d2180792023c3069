package g.wrapper.bridge.authjsbridge

import android.net.Uri
import android.webkit.WebView
import app.main.BridgeKeys
import app.main.DomainUtil
import app.wrapper.bridge.authjsbridge.BridgeRegistry
import app.wrapper.bridge.authjsbridge.BridgeResult
import app.wrapper.bridge.authjsbridge.WebViewBridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import timber.log.Timber

/**
 * The bridge dispatcher. A page calls a native method by navigating to
 *
 *     bytedance://dispatch_message/?func=NAME&params=JSON&callback_id=ID
 *
 * (query values URL-encoded; params, a JSON object, and callback_id may be left out). The method is
 * the @BridgeMethod named NAME on the modules registered for that WebView, then on the global ones.
 * A "protected" or "private" method runs only when the page's URL passes the domain whitelist, else
 * the answer is noPrivilege. @BridgeContext parameters get the call's [WebViewBridgeContext],
 * @BridgeParam ones the param of that name converted to the parameter type ("__all_params__": the
 * whole params object). A returned BridgeResult is answered at once; methods returning nothing
 * answer later through the context. Answers reach the page as
 * window.JSBridge.onCallback("ID", {"code":..,"msg":..,"data":{..}}) (see BridgeEventSender).
 */
object AuthJsBridge {
    private const val SCHEME = "bytedance"
    private const val HOST = "dispatch_message"
    /**
     * Keyed by module class; filled only while config.useCache is on, and never cleared.
     */
    private val methodCache = ConcurrentHashMap<Class<*>, Map<String, Method>>()

    fun canHandle(url: String): Boolean {
        val uri = Uri.parse(url)
        return SCHEME == uri.scheme && HOST == uri.host
    }

    /** Returns true when the URL was a bridge call (answered or not), so the WebView must not load it. */
    fun delegate(webView: WebView, url: String): Boolean {
        if (!canHandle(url)) return false
        val uri = Uri.parse(url)
        val func = uri.getQueryParameter("func") ?: ""
        // Built before params are parsed so that even a malformed call gets an answer; a missing
        // callback_id goes in as null.
        val context = WebViewBridgeContext(webView, uri.getQueryParameter("callback_id"))
        if (AuthJsBridgeManager.config.logEnabled) {
            Timber.tag("gsdk_bridge").d("call %s from %s", func, webView.url)
        }
        // Missing params parse as {}; a value that is not a JSON object is answered with an error
        // and the call still counts as handled.
        val params = try {
            JSONObject(uri.getQueryParameter("params") ?: "{}")
        } catch (e: Exception) {
            context.sendResult(BridgeResult.error("params is not a JSON object", null))
            return true
        }
        // The first module with a method of that name wins, so a module registered for this
        // WebView shadows a global one.
        val target = BridgeRegistry.modulesFor(webView).firstNotNullOfOrNull { module ->
            methodsOf(module.javaClass)[func]?.let { module to it }
        }
        if (target == null) {
            context.sendResult(BridgeResult.error("no bridge method $func", null))
            return true
        }
        val (module, method) = target
        // The whitelist is checked against the WebView's current URL, not the call's; any
        // privilege other than "public" needs it.
        if (method.getAnnotation(BridgeMethod::class.java).privilege != "public" && !DomainUtil.isSafeDomain(webView.url)) {
            context.sendResult(BridgeResult.noPrivilege())
            return true
        }
        try {
            // One argument per parameter, in declaration order; parameterAnnotations is indexed
            // the same way.
            val args = method.parameterTypes.mapIndexed { i, type ->
                argument(type, method.parameterAnnotations[i], context, params)
            }
            val result = method.invoke(module, *args.toTypedArray())
            // Any other return value, null included, sends nothing; such a method must answer
            // through the context.
            if (result is BridgeResult) {
                context.sendResult(result)
            }
        } catch (e: Exception) {
            // Unwraps the method's own exception so the page sees its message rather than the
            // reflection wrapper.
            val cause = (e as? InvocationTargetException)?.targetException ?: e
            Timber.tag("gsdk_bridge").e(cause, "bridge method %s failed", func)
            context.sendResult(BridgeResult.error(cause.toString(), null))
        }
        // True even after an error, so the WebView never loads a bridge URL.
        return true
    }

    /**
     * The @BridgeMethod methods of a module class by name, including those declared on its
     * superclasses (an override without the annotation is still called through the annotated one).
     */
    private fun methodsOf(cls: Class<*>): Map<String, Method> {
        val useCache = AuthJsBridgeManager.config.useCache
        if (useCache) methodCache[cls]?.let { return it }
        val found = HashMap<String, Method>()
        var c: Class<*>? = cls
        // Walks up to but not including Object; subclasses come first, so their method keeps a
        // name declared on both.
        while (c != null && c != Any::class.java) {
            for (m in c.declaredMethods) {
                val annotation = m.getAnnotation(BridgeMethod::class.java) ?: continue
                // Bridge and synthetic methods are left out, so each name maps to a method as
                // written in its class.
                if (!m.isBridge && !m.isSynthetic && !found.containsKey(annotation.value)) {
                    // Lets non-public annotated methods be invoked.
                    m.isAccessible = true
                    found[annotation.value] = m
                }
            }
            c = c.superclass
        }
        // Two concurrent lookups of one class may both scan it; both store the same map.
        if (useCache) methodCache[cls] = found
        return found
    }

    private fun argument(type: Class<*>, annotations: Array<Annotation>, context: WebViewBridgeContext, params: JSONObject): Any? {
        // @BridgeContext takes precedence over a @BridgeParam on the same parameter.
        if (annotations.any { it is BridgeContext }) return context
        val name = annotations.filterIsInstance<BridgeParam>().firstOrNull()?.value
            ?: return if (type.isInstance(context)) context else primitiveDefault(type)
        if (name == BridgeKeys.ALL_PARAMS_KEY) return params
        val raw = params.opt(name)
        // A missing key and JSON null both fall back to zero, false or null.
        if (raw == null || raw == JSONObject.NULL) return primitiveDefault(type)
        return when (type) {
            // Any value becomes its text: the number 3 gives "3", an object its JSON.
            String::class.java -> raw.toString()
            // optInt coerces: 3.9 gives 3, the string "12" gives 12, anything else gives 0.
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> params.optInt(name)
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> params.optLong(name)
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> params.optDouble(name)
            // Read as a double and then narrowed, so precision beyond a float's is lost.
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> params.optDouble(name).toFloat()
            // Only true or the string "true" in any case gives true; anything else gives false.
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> params.optBoolean(name)
            // A nested object passes as is; a JSON string is parsed, and text that fails to parse
            // gives null.
            JSONObject::class.java -> raw as? JSONObject ?: runCatching { JSONObject(raw.toString()) }.getOrNull()
            JSONArray::class.java -> raw as? JSONArray ?: runCatching { JSONArray(raw.toString()) }.getOrNull()
            else -> if (type.isInstance(raw)) raw else null
        }
    }

    /** Absent values: the zero of a primitive parameter, else null. */
    private fun primitiveDefault(type: Class<*>): Any? = when (type) {
        // Boxed types such as Integer are not listed here, so they get null, not 0.
        Int::class.javaPrimitiveType -> 0
        Long::class.javaPrimitiveType -> 0L
        Double::class.javaPrimitiveType -> 0.0
        Float::class.javaPrimitiveType -> 0f
        Boolean::class.javaPrimitiveType -> false
        else -> null
    }
}
