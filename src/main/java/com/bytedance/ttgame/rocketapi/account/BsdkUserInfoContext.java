package com.bytedance.ttgame.rocketapi.account;

/**
 * The signed-in user as the sign-in service describes it; empty strings when nobody is signed in.
 */
public class BsdkUserInfoContext {
    /**
     * Both fields are set once; an empty userId means nobody is signed in, not a failure.
     */
    private final String userId;
    private final String userType;

    public BsdkUserInfoContext(String userId, String userType) {
        this.userId = userId;
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }
}
