package com.bytedance.ttgame.module.gameinfo;

import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList;

import app.wrapper.baselib.ttnet.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The SDK server's game-info endpoints: the player's roles, the servers of a game version, and
 * both at once. A null game version leaves the parameter out.
 */
public interface Request {

    /**
     * Relative paths: they resolve against the base URL of the Retrofit client that creates this
     * interface.
     */
    @GET("gameinfo/role_list")
    ApiCall<GameInfoResponse<RoleList>> getRoleList(@Query("sdk_open_id") String openId);

    @GET("gameinfo/server_list")
    ApiCall<GameInfoResponse<ServerList>> getServerList(@Query("game_version") String gameVersion,
                                                         @Query("sdk_open_id") String openId);

    /**
     * Answers in one call what getServerList and getRoleList return separately.
     */
    @GET("gameinfo/server_role_list")
    ApiCall<GameInfoResponse<ServerRoleList>> getServerAndRoleList(@Query("game_version") String gameVersion,
                                                                   @Query("sdk_open_id") String openId);
}
