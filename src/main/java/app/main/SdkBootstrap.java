/*
 * Reads the bundled JSON asset fully into memory and parses it. It copies the known keys into an
 * SdkConfig and also returns every top-level key as read in a map. Apart from the returned object,
 * its only effect is the static server URL it may set.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds the SDK configuration from the JSON asset the game ships, gsdk_config.json.
 */
public class SdkBootstrap {
    public static final String CONFIG_ASSET = "gsdk_config.json";

    /** The typed config, plus every key of the asset as read (the channel config). */
    public static class AssetConfig {
        public SdkConfig sdkConfig;
        public Map<String, Object> extraConfig;
    }

    /**
     * Also points ChannelConstants.GSDK_SERVER_URL at the config's server_url, when it has one.
     * A missing or unreadable asset stops the start with an IllegalStateException.
     */
    public AssetConfig build(Context context) {
        JSONObject json;
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1. A 10000-byte asset takes three
            // reads of 4096, 4096 and 1808 bytes.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the SDK config asset " + CONFIG_ASSET, e);
        }
        SdkConfig config = new SdkConfig();
        config.appId = json.optString("app_id");
        config.appName = json.optString("app_name");
        config.channel = json.optString("channel");
        // When the key is absent, channel_data stays null. The other strings default to an empty
        // string, the booleans to false and update_version_code to 0.
        config.channel_data = json.optString("channel_data", null);
        config.channelOp = json.optString("channel_op");
        config.packageName = json.optString("package_name");
        config.mainActivityName = json.optString("main_activity");
        config.mIsDebug = json.optBoolean("debug");
        config.mIsSandBox = json.optBoolean("sandbox");
        config.mIsBoe = json.optBoolean("boe");
        config.isNeedPrivacyProtection = json.optBoolean("privacy_protection");
        config.screenOrientation = json.optString("screen_orientation");
        config.openLaunchTrace = json.optBoolean("launch_trace");
        config.updateVersionCode = json.optInt("update_version_code");
        config.mUsePacketChannel = json.optBoolean("packet_channel");
        config.serverUrl = json.optString("server_url");
        // An absent or empty server_url leaves the global value untouched.
        if (!config.serverUrl.isEmpty()) {
            ChannelConstants.GSDK_SERVER_URL = config.serverUrl;
        }
        AssetConfig result = new AssetConfig();
        result.sdkConfig = config;
        result.extraConfig = new HashMap<>();
        // Keys already copied into the typed config are copied here too, so the map holds the
        // whole asset. Nested objects stay JSONObject or JSONArray values.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            result.extraConfig.put(key, json.opt(key));
        }
        return result;
    }
}
