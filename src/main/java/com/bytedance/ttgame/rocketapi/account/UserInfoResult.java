package com.bytedance.ttgame.rocketapi.account;

/**
 * Result of a sign-in, bind or logout call: the signed-in user.
 */
public class UserInfoResult {
}
