package com.bytedance.ttgame.rocketapi.pay;

/**
 * What to query from the store's goods list.
 */
public class QueryGoodsParams {
}
