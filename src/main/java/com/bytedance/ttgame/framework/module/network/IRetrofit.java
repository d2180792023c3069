package com.bytedance.ttgame.framework.module.network;

/**
 * A Retrofit instance bound to one base URL: create builds the API interface's implementation.
 */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
