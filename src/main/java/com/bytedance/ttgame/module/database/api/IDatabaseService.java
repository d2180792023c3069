/*
 * SDK database service, giving out its request_cloud table DAO.
 */
package com.bytedance.ttgame.module.database.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

public interface IDatabaseService extends IModuleApi {

    void init();

    RequestCloudDao requestCloudDao();
}
