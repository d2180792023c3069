package com.bytedance.ttgame.module.gameinfo;

/**
 * The SDK server's answer envelope: code 0 means success and carries the payload in data;
 * any other code is an error described by message.
 */
public class GameInfoResponse<T> {
    public int code;
    public String message;
    /**
     * Meaningful only when code is 0.
     */
    public T data;
}
