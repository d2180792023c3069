package com.bytedance.ttgame.rocketapi.account;

/**
 * Whether the friend chain is open; a failure carries its code and message.
 */
public class ChainPermissionResult {
    /**
     * Public final fields, set only by the constructor.
     */
    public final int code;
    public final String message;

    public ChainPermissionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
