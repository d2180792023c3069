package com.bytedance.ttgame.main.internal.net;

import android.content.Context;

import java.util.UUID;

import app.main.EnvironmentManager;
import g.base.SharedPrefsUtil;

/**
 * Per-install values the network layer sends: the client uuid that identifies this install, and
 * the signed-in user's id, read from the user info context on each request.
 */
public class TTNetUtil {
    private static final String KEY_CLIENT_UUID = "client_uuid";

    /**
     * Volatile, because the request interceptor reads these on OkHttp threads.
     */
    private static volatile UserInfoContext userInfoContext;
    private static volatile String clientUuid;

    public interface UserInfoContext {
        String getUserId();
    }

    public static void setUserInfoContext(UserInfoContext context) {
        userInfoContext = context;
    }

    public static UserInfoContext getUserInfoContext() {
        return userInfoContext;
    }

    /** Null until one is generated or restored. */
    public static String getClientUuid() {
        return clientUuid;
    }

    /** Also stored, so the install keeps its uuid across launches. */
    public static void setClientUuid(String uuid) {
        clientUuid = uuid;
        // Without an app context the uuid is kept only in memory for this launch.
        Context context = EnvironmentManager.appContext;
        if (context != null) {
            SharedPrefsUtil.putString(KEY_CLIENT_UUID, uuid, context);
        }
    }

    public static String generateClientUuid() {
        // A random version 4 UUID; it is not kept until passed to setClientUuid.
        return UUID.randomUUID().toString();
    }

    /** Restores the uuid stored by an earlier launch, if any. */
    public static void restoreClientUuid(Context context) {
        String saved = SharedPrefsUtil.getString(KEY_CLIENT_UUID, context);
        // A uuid already set in this launch wins over the stored one.
        if (clientUuid == null && saved != null) {
            clientUuid = saved;
        }
    }
}
