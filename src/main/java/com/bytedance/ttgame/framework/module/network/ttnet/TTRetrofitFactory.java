package com.bytedance.ttgame.framework.module.network.ttnet;

/**
 * The values the network layer puts on every request: the app's package name and version code,
 * and the BOE header while the BOE (test environment) switch is on.
 */
public class TTRetrofitFactory {
    private static volatile String packageName;
    private static volatile String versionCode;
    private static volatile boolean boeFlag;
    private static volatile String boeHeader;

    public static void init(String packageName, String versionCode, boolean boeFlag, String boeHeader) {
        TTRetrofitFactory.packageName = packageName;
        TTRetrofitFactory.versionCode = versionCode;
        TTRetrofitFactory.boeHeader = boeHeader;
        // The flag is written last: a reader that sees the new flag in getBoeHeader also sees this
        // header.
        TTRetrofitFactory.boeFlag = boeFlag;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getVersionCode() {
        return versionCode;
    }

    /** The BOE header to send, or null while BOE is off. */
    public static String getBoeHeader() {
        // A header that is set is still ignored while boeFlag is false.
        return boeFlag ? boeHeader : null;
    }
}
