package com.bytedance.ttgame.module.gameinfo.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.List;

/**
 * Game servers and the player's roles on them, as the SDK server lists them, and ping times to
 * those servers.
 */
public interface IGameInfoService extends IModuleApi {

    void getRoleList(GetGameInfoCallback<RoleList> callback);

    /**
     * gameVersion may be null; the request then omits the parameter.
     */
    void getServerList(String gameVersion, GetGameInfoCallback<ServerList> callback);

    void getServerAndRoleList(String gameVersion, GetGameInfoCallback<ServerRoleList> callback);

    /** Pings every server's addresses and reports each server once; the last report is flagged. */
    void pingServerList(List<ServerInfo> serverList, IPingServerCallback callback);

    /** Runs the system ping; returns the average time in ms as text, or "" on failure. */
    String pingMethod(String domain, int count, int timeout);

    /**
     * Shared by all three list requests; T is the endpoint's payload type.
     */
    interface GetGameInfoCallback<T> {
        void onSuccess(T data);

        void onFail(GameInfoError error);
    }
}
