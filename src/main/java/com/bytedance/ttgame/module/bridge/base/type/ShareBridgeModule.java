package com.bytedance.ttgame.module.bridge.base.type;

/**
 * Bridge module of the optional share module. It is only registered when that module's service
 * (IShareService) is on the classpath, which it is not in this build.
 */
public class ShareBridgeModule {
}
