package com.bytedance.ttgame.module.gameinfo.api;

/**
 * Receives one report per pinged server: the server with its time set, the result code, and
 * whether it is the last report of the batch.
 */
public interface IPingServerCallback {
    /**
     * error carries the code 0, 111 or 112 described in GameInfoError.
     */
    void onUpdatePing(ServerInfo serverInfo, GameInfoError error, boolean isLast);
}
