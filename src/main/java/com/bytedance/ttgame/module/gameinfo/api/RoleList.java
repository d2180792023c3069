/*
 * Gson model of the roles part of a game-info answer: the "roles" array maps to a list of
 * RoleInfo, and each snake_case key maps onto the matching RoleInfo field. ServerRoleList reuses
 * RoleInfo for its own roles.
 */
package com.bytedance.ttgame.module.gameinfo.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The player's roles, each on one game server.
 */
public class RoleList {
    @SerializedName("roles")
    private List<RoleInfo> roles;

    /**
     * Null when the answer has no "roles" key, because Gson leaves an absent field unset.
     */
    public List<RoleInfo> getRoles() {
        return roles;
    }

    public static class RoleInfo {
        @SerializedName("role_id")
        private String roleId;
        @SerializedName("role_name")
        private String roleName;
        @SerializedName("role_level")
        private int roleLevel;
        @SerializedName("server_id")
        private int serverId;

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public int getRoleLevel() {
            return roleLevel;
        }

        /**
         * Read from the same "server_id" key as ServerInfo.getServerId, so the two can be
         * compared.
         */
        public int getServerId() {
            return serverId;
        }
    }
}
