package com.bytedance.ttgame.rocketapi.callback;

/**
 * Result of a successful init.
 */
public class InitResult {
    /**
     * Public mutable fields; did carries the device id of init.
     */
    public String did;
    public int code;
}
