package com.bytedance.ttgame.main.internal;

/**
 * The SDK server's emulator verdict, or the error code and message of a failed check.
 */
public class EmulatorResult {
    /**
     * No constructor; the fields start at their defaults (false, 0, null).
     */
    public boolean isEmulator;
    public int errorCode;
    public String errorMsg;
}
