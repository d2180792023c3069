package com.bytedance.ttgame.module.gameinfo.api;

import com.google.gson.annotations.SerializedName;

/**
 * A game server. The ping address holds one or more "host" or "host:port" entries separated by
 * ";"; the time is filled in by pingServerList.
 */
public class ServerInfo {
    @SerializedName("server_id")
    private int serverId;
    @SerializedName("server_name")
    private String serverName;
    @SerializedName("ping_addr")
    private String pingAddr;
    /**
     * transient, so Gson neither reads nor writes it: a measured value, never part of the server's
     * answer.
     */
    private transient int time;

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPingAddr() {
        return pingAddr;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
