package com.bytedance.ttgame.rocketapi.pay;

/**
 * What a purchase is for.
 */
public class RocketPayInfo {
}
