package com.bytedance.ttgame.module.notice.api;

/**
 * Why notices could not be fetched: -80001 for missing parameters, -1 for a network failure,
 * or the SDK server's own error code.
 */
public class NoticeFetchError {
    /**
     * The response callback never passes a null message; a missing one becomes empty.
     */
    private final int code;
    private final String message;

    public NoticeFetchError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
