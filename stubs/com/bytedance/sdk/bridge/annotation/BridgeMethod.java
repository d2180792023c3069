// Stands in for the JS bridge library's @BridgeMethod annotation (com.bytedance.sdk.bridge), which is
// not available here. The project's own dispatcher (g.wrapper.bridge.authjsbridge.AuthJsBridge) reads it.
package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that pages may call by name. privilege "public" is callable from any page;
 * "protected" and "private" only from pages whose host is on the domain whitelist.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
    String value();

    String sync() default "ASYNC";

    String privilege() default "public";
}
