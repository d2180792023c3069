package com.bytedance.ttgame.module.gameinfo.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The servers of a game version together with the player's roles on them.
 */
public class ServerRoleList {
    @SerializedName("servers")
    private List<ServerInfo> servers;
    /**
     * Each role points at a server by server_id; a list whose field is absent stays null.
     */
    @SerializedName("roles")
    private List<RoleList.RoleInfo> roles;

    public List<ServerInfo> getServers() {
        return servers;
    }

    public List<RoleList.RoleInfo> getRoles() {
        return roles;
    }
}
