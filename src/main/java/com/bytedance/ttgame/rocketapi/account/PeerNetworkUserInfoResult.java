package com.bytedance.ttgame.rocketapi.account;

/**
 * Result of an auto login made on a poor network.
 */
public class PeerNetworkUserInfoResult {
}
