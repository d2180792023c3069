package com.bytedance.ttgame.module.gameinfo.api;

/**
 * Why a game-info request or a ping did not succeed. The code is the server's code, the HTTP
 * status, -1 for a transport failure, or for pings 0 (measured), 111 (timeout) or 112 (no
 * address); it is null when there was no response at all.
 */
public class GameInfoError {
    /**
     * Integer, not int, so that a missing response can be told apart from any code.
     */
    private final Integer code;
    private final String message;

    public GameInfoError(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
