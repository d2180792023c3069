package com.bytedance.ttgame.module.cloud.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The cloud config (login options, visitor switches, protocol pages) fetched from the SDK server.
 */
public interface ICloudService extends IModuleApi {
    /**
     * Returns Object; callers cast it to the type stored under key.
     */
    Object fetchValue(String key);

    boolean isRequestSuccess();

    void loadCloudInfo();

    String userProtocolUrl();

    String privatePolicyUrl();
}
