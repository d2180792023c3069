package com.bytedance.ttgame.rocketapi.account;

/**
 * A succession code and its password, used to sign in to a handed-over account.
 */
public class SuccessionCodeInfo {
}
