package com.bytedance.ttgame.rocketapi.pay;

/**
 * Result of a purchase.
 */
public class RocketPayResult {
}
