// Stands in for the JS bridge library's @BridgeContext annotation (com.bytedance.sdk.bridge), which is
// not available here. The project's own dispatcher (g.wrapper.bridge.authjsbridge.AuthJsBridge) reads it.
package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Fills the parameter with the call's context (the calling WebView, its activity, the answer path). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BridgeContext {
}
