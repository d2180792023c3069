package com.bytedance.ttgame.rocketapi.account;

/**
 * The user info of the latest signed-in account.
 */
public class LatestUserInfo {
}
