package com.bytedance.ttgame.rocketapi.account;

/**
 * Result of creating, querying or changing a succession code.
 */
public class SuccessionCodeResult {
}
