package app.main;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import app.wrapper.common_business.applog_global.AppLogger;

/**
 * The SDK's environment: app context, config, debug mode, the BOE/sandbox environment, the
 * AppLog session and the runtime's load and memory levels.
 */
public class EnvironmentManager {
    /** The application context, set by init. */
    public static Context appContext;

    private static final EnvironmentManager INSTANCE = new EnvironmentManager();
    private static final String EVENT_PREFIX = "gsdk_";

    private volatile SdkConfig config;
    /**
     * Empty until init. init stores extraConfig as it is given, so a null map replaces this empty
     * default.
     */
    private volatile Map<String, Object> channelConfig = Collections.emptyMap();
    /**
     * These fields are volatile because init and startSession write them, and any thread reads
     * them without locking.
     */
    private volatile String sessionValue = "";

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    /** The application itself stands in while its context is not attached yet. */
    public void init(Context application, SdkConfig sdkConfig, Map<String, Object> extraConfig) {
        Context context = application.getApplicationContext();
        appContext = context != null ? context : application;
        config = sdkConfig;
        channelConfig = extraConfig;
    }

    /** Starts a new AppLog session; its id is the session value until the next start. */
    public void startSession() {
        // A random UUID string, so each session gets a different id.
        sessionValue = UUID.randomUUID().toString();
    }

    public boolean isDebugMode() {
        // Before init, config is null and debug mode reads as off.
        return config != null && config.mIsDebug;
    }

    /**
     * Live threads per processor: pools may grow while it stays low.
     */
    public int getLoadLevel() {
        // Integer division: 17 live threads on 8 processors gives 2. Thread.activeCount counts
        // only the caller's thread group, and only as an estimate.
        return Thread.activeCount() / Runtime.getRuntime().availableProcessors();
    }

    /** Percent of the maximum heap in use. */
    public int getMemoryLevel() {
        Runtime runtime = Runtime.getRuntime();
        // The multiplication happens in long before the division, so precision is kept. For
        // example, 96 MB used of a 256 MB maximum gives 37.
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) * 100 / runtime.maxMemory());
    }

    public SdkConfig getConfig() {
        return config;
    }

    /** Every key of the config asset. */
    public Map<String, Object> getChannelConfig() {
        return channelConfig;
    }

    /** "" before the first session starts. */
    public String getSessionValue() {
        return sessionValue;
    }

    public void sendLog(String event, JSONObject params) {
        AppLogger.sendEvent(event, params);
    }

    /** With addPrefix the event name gets the SDK's "gsdk_" prefix. */
    public void sendLog(boolean addPrefix, String event, JSONObject params) {
        sendLog(addPrefix ? EVENT_PREFIX + event : event, params);
    }

    /** "boe", "sandbox" or "prod", from the config. */
    public String getEnv() {
        // "boe" wins when both flags are set. Before init, the environment reads as "prod".
        if (config != null && config.mIsBoe) {
            return "boe";
        }
        return config != null && config.mIsSandBox ? "sandbox" : "prod";
    }
}
