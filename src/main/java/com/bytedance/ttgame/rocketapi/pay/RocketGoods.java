package com.bytedance.ttgame.rocketapi.pay;

/**
 * The store's goods list.
 */
public class RocketGoods {
}
