package game.base;

import android.content.Context;
import android.util.Log;

import app.base.EventLog;
import app.main.CrashListener;
import app.main.CrashPortrait;
import app.main.ExceptionPlugin;
import game.main.SdkExtraParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

/**
 * The SDK's crash reporting: keeps what a report carries and hands each report to the in-process
 * EventLog (source "crash"), as the crash upload servers can't be had.
 */
public final class CrashSdk {

    /** Data attached to each report of the type it was added for. */
    public interface UserData {
        Map<String, String> getUserData(CrashType type);
    }

    public interface ScriptStackProvider {
        String getScriptStack();
    }

    /** Told of each uncaught crash once its report is made. */
    public interface CrashCallback {
        void onCrash(CrashType type, JSONObject report, Thread thread);
    }

    /** Where reports would be uploaded; each report names its URL. There is no native capture here. */
    public static final class ConfigManager {
        /**
         * Volatile, so a URL set on one thread is seen by the crash handler on the thread that
         * crashed.
         */
        private volatile String javaCrashUploadUrl;
        private volatile String launchCrashUploadUrl;
        private volatile String nativeCrashUploadUrl;

        public void setJavaCrashUploadUrl(String url) {
            javaCrashUploadUrl = url;
        }

        public void setLaunchCrashUploadUrl(String url) {
            launchCrashUploadUrl = url;
        }

        public void setNativeCrashUploadUrl(String url) {
            nativeCrashUploadUrl = url;
        }
    }

    private static final ConfigManager configManager = new ConfigManager();
    /**
     * Copy-on-write, so a report can walk the list while another thread adds or replaces user
     * data.
     */
    private static final List<Map.Entry<UserData, CrashType>> userData = new CopyOnWriteArrayList<>();
    /**
     * ConcurrentHashMap rejects null keys and values, so addTags with either one throws.
     */
    private static final Map<String, String> tags = new ConcurrentHashMap<>();
    /**
     * A copy-on-write set keeps insertion order and ignores an element that is already present.
     */
    private static final CopyOnWriteArraySet<ExceptionPlugin> plugins = new CopyOnWriteArraySet<>();
    private static final CopyOnWriteArraySet<CrashListener> listeners = new CopyOnWriteArraySet<>();
    private static final CopyOnWriteArraySet<CrashCallback> callbacks = new CopyOnWriteArraySet<>();
    private static volatile ScriptStackProvider scriptStackProvider;
    private static volatile Context context;
    private static volatile SdkExtraParam extraParam;
    private static volatile int aid;
    private static volatile String sdkVersion;

    private CrashSdk() {}

    public static ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * A tag given again replaces the old value.
     */
    public static void addTags(Map<String, String> tagMap) {
        tags.putAll(tagMap);
    }

    /** Replaces earlier user data of the same class, so a new scene tag takes the old one's place. */
    public static void addAttachUserData(UserData data, CrashType type) {
        // Matching is by exact runtime class: two instances of one class never both attach, while
        // a subclass counts as a different class.
        userData.removeIf(entry -> entry.getKey().getClass() == data.getClass());
        userData.add(new AbstractMap.SimpleImmutableEntry<>(data, type));
    }

    public static void setScriptStackCallback(ScriptStackProvider provider) {
        scriptStackProvider = provider;
    }

    public static void registerCrashCallback(CrashCallback callback) {
        callbacks.add(callback);
    }

    /** Plugins are offered an uncaught exception in the order they were registered. */
    public static void registerExceptionPlugin(ExceptionPlugin plugin) {
        // Registering the same plugin again changes nothing; it keeps its first position.
        plugins.add(plugin);
    }

    public static void registerCrashListener(CrashListener listener) {
        listeners.add(listener);
    }

    public static void setSdkVersion(int appId, String version) {
        aid = appId;
        sdkVersion = version;
    }

    /**
     * Keeps the context and common params for the reports and, with javaCrash, makes the crash
     * handler the default uncaught-exception handler unless it already is. There is no native code
     * or ANR watchdog here, so nativeCrash and anrCrash have nothing to switch on.
     */
    public static synchronized void init(Context ctx, SdkExtraParam params, boolean javaCrash,
                                         boolean nativeCrash, boolean anrCrash) {
        // Only the application context is kept, so no activity is held by the crash module.
        context = ctx.getApplicationContext();
        extraParam = params;
        // The instanceof check stops a second init from wrapping the handler again, which would
        // report each crash twice. With javaCrash false, a handler set earlier stays in place.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (javaCrash && !(current instanceof Handler)) {
            Thread.setDefaultUncaughtExceptionHandler(new Handler(current));
        }
    }

    /** Reports an error that did not crash the game. */
    public static void reportError(String name, String reason, String stack) {
        // Uses the caller's thread, with no filters or custom params.
        reportError(Thread.currentThread(), name, reason, stack, null, null);
    }

    /** thread: the one the error was reported from. */
    public static void reportError(Thread thread, String name, String reason, String stack,
                                   Map<String, String> filters, Map<String, String> customParams) {
        // A failure while building or recording the report is logged and never thrown to the
        // caller.
        try {
            record(CrashType.CUSTOM_JAVA, thread, name, reason, stack, filters, customParams);
        } catch (Exception e) {
            Timber.w(e, "crash report failed");
        }
    }

    /**
     * custom: the common params, then the attached user data in the order added, then this report's
     * own params (a later key wins); tags: the global tags plus this report's filters.
     */
    private static JSONObject record(CrashType type, Thread thread, String name, String reason, String stack,
                                     Map<String, String> filters, Map<String, String> customParams)
            throws JSONException {
        // A later put overwrites an earlier one. If the common params and the report's params both
        // have device_id "1" and "2", the report carries "2".
        JSONObject custom = new JSONObject();
        if (extraParam != null) {
            putAll(custom, extraParam.getCommonParams());
        }
        for (Map.Entry<UserData, CrashType> data : userData) {
            // User data added with ALL goes into every report; other entries go only into reports
            // of their own type.
            if (data.getValue() == CrashType.ALL || data.getValue() == type) {
                putAll(custom, data.getKey().getUserData(type));
            }
        }
        putAll(custom, customParams);
        // The tags are copied, so a report's filters never change the global tags.
        JSONObject tagJson = new JSONObject(tags);
        putAll(tagJson, filters);
        // The provider is read once, so the null check and the call use the same one.
        ScriptStackProvider script = scriptStackProvider;
        JSONObject report = new JSONObject()
                .put("name", name).put("reason", reason).put("stack", stack)
                .put("thread", thread.getName())
                .put("aid", aid).put("sdk_version", sdkVersion)
                .put("upload_url", type == CrashType.JAVA
                        ? configManager.javaCrashUploadUrl : configManager.launchCrashUploadUrl)
                .put("custom", custom).put("tags", tagJson)
                .put("script_stack", script == null ? null : script.getScriptStack());
        // The event name is "java" or "custom_java"; a fixed locale keeps it independent of the
        // device language.
        EventLog.record("crash", type.name().toLowerCase(Locale.ROOT), report);
        return report;
    }

    private static void putAll(JSONObject target, Map<String, ?> values) throws JSONException {
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                // A null value removes the key, even one set by an earlier source.
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Each listener, highest priority first, hears of the first of its portraits that fits the crash. */
    private static void matchPortraits(Thread thread, Throwable error) {
        // The listeners are sorted in a copy, so the shared set keeps its order. The comparison
        // runs b against a, which gives descending priority; the sort is stable, so equal
        // priorities keep registration order.
        List<CrashListener> sorted = new ArrayList<>(listeners);
        sorted.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        for (CrashListener listener : sorted) {
            List<CrashPortrait> portraits = listener.loadCrashPortraits();
            // A null portrait list counts as empty. If a listener throws, the listeners after it
            // are skipped; the caller catches the error.
            for (CrashPortrait portrait : portraits == null ? List.<CrashPortrait>of() : portraits) {
                if (portrait != null && portrait.matches(context, thread, error)) {
                    listener.onCrashCatchSucceed(portrait);
                    break;
                }
            }
        }
    }

    private static final class Handler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Handler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        /**
         * A claimed exception ends only its thread. A crash is reported, then passed to the handler
         * that was the default before (on a device, the system's, which ends the app), on any thread.
         */
        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            for (ExceptionPlugin plugin : plugins) {
                try {
                    // A plugin that returns true claims the exception: no report is made and the
                    // previous handler is not called. A plugin that throws is logged, and the next
                    // one is tried.
                    if (plugin.isEnabled() && plugin.handleException(thread, error)) {
                        return;
                    }
                } catch (Throwable e) {
                    Timber.w(e, "exception plugin %s failed", plugin.getName());
                }
            }
            try {
                // The exception's class name is the report name, and its message is the reason; a
                // null message leaves reason out.
                JSONObject report = record(CrashType.JAVA, thread, error.getClass().getName(),
                        error.getMessage(), Log.getStackTraceString(error), null, null);
                // Callbacks run after the report is recorded and get that same object.
                for (CrashCallback callback : callbacks) {
                    callback.onCrash(CrashType.JAVA, report, thread);
                }
                matchPortraits(thread, error);
            } catch (Throwable e) {
                Timber.w(e, "crash report failed");
            }
            // Null when no default handler was set before init; the thread then just ends.
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}
