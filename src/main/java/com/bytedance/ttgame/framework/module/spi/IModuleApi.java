package com.bytedance.ttgame.framework.module.spi;

/**
 * Marker of a module service interface, as registered with ModuleManager.
 */
public interface IModuleApi {
}
