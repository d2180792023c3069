package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import org.json.JSONObject;

import app.main.UserConfigStore;

/**
 * Keeps the game's current role for the SDK: "role_id", "server_id" and "role_name" of the
 * given object are stored in the user config; keys that are absent leave the stored value.
 */
public final class PermissionUserActionHelper {
    private PermissionUserActionHelper() {
    }

    public static void setGameInfo(Context context, JSONObject gameInfo) {
        // A null object changes nothing.
        if (gameInfo == null) {
            return;
        }
        if (gameInfo.has("role_id")) {
            // optString stores a JSON null as the string "null" and any other value as its text.
            UserConfigStore.INSTANCE.setRoleId(gameInfo.optString("role_id"));
        }
        if (gameInfo.has("server_id")) {
            UserConfigStore.INSTANCE.setServerId(gameInfo.optString("server_id"));
        }
        if (gameInfo.has("role_name")) {
            UserConfigStore.INSTANCE.setRoleName(gameInfo.optString("role_name"));
        }
    }
}
