/*
 * Module API whose one call, start, registers crash handling and fetches settings.
 */
package com.bytedance.ttgame.module.godzilla.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

public interface IGodzillaService extends IModuleApi {

    void start();
}
