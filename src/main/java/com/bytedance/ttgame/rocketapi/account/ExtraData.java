package com.bytedance.ttgame.rocketapi.account;

/**
 * One account of the sign-in history on this device.
 */
public class ExtraData {
}
