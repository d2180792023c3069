package com.bytedance.ttgame.module.gameinfo.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The game servers open for a game version.
 */
public class ServerList {
    /**
     * Null if the answer lacks a servers field, not an empty list.
     */
    @SerializedName("servers")
    private List<ServerInfo> servers;

    public List<ServerInfo> getServers() {
        return servers;
    }
}
