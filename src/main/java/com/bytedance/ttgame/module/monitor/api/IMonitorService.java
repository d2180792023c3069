package com.bytedance.ttgame.module.monitor.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The measured time is the moment of the call, so where it is called matters.
 */
public interface IMonitorService extends IModuleApi {
    /** Records the launch trace: how long the process has run until this call. */
    void startTrace();
}
