package com.bytedance.ttgame.rocketapi.account;

/**
 * Result of the age gate check.
 */
public class AgeGateResult {
}
