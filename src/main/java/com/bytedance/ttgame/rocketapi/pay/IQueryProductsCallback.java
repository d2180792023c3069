package com.bytedance.ttgame.rocketapi.pay;

/**
 * Answer of a product query: the goods found, or a failure code and message.
 */
public interface IQueryProductsCallback {
    /**
     * Gets the goods found for the product ids that were queried.
     */
    void onSuccess(RocketGoods goods);

    void onFailed(int code, String message);
}
