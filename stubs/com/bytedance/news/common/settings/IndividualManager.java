// Stands in for the settings library (com.bytedance.news.common.settings): one manager per id keeps its
// settings JSON in SharedPreferences, fetches them through its config's RequestService off the main thread
// and tells its listeners; obtain() reads the stored JSON back.
package com.bytedance.news.common.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.SettingsUpdateListener;

public class IndividualManager {
    private static final String KEY_SETTINGS = "settings";
    private static final Map<String, IndividualManager> MANAGERS = new HashMap<>();
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "settings-update");
        thread.setDaemon(true);
        return thread;
    });

    private final String id;
    /** Listener -> whether it is called on the main thread (otherwise on the fetching thread). */
    private final Map<SettingsUpdateListener, Boolean> listeners = new ConcurrentHashMap<>();
    private LazyConfig lazyConfig;
    private SettingsConfig config;

    private IndividualManager(String id) {
        this.id = id;
    }

    public static synchronized IndividualManager obtainManager(String id) {
        IndividualManager manager = MANAGERS.get(id);
        if (manager == null) {
            manager = new IndividualManager(id);
            MANAGERS.put(id, manager);
        }
        return manager;
    }

    /** A later init replaces the config; it is built on first use. */
    public synchronized void init(LazyConfig lazyConfig) {
        this.lazyConfig = lazyConfig;
        config = null;
    }

    public void registerListener(SettingsUpdateListener listener, boolean mainThread) {
        listeners.put(listener, mainThread);
    }

    public void unregisterListener(SettingsUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fetches the settings. A successful answer replaces the
     * stored settings and the listeners get what is stored then; a failed one changes nothing.
     */
    public void updateSettings(boolean force) {
        SettingsConfig current = config();
        if (current == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            Response response = current.requestService.request();
            if (response == null || !response.success) {
                return;
            }
            if (response.settingsData != null && response.settingsData.getAppSettings() != null) {
                prefs(current).edit().putString(KEY_SETTINGS, response.settingsData.getAppSettings().toString()).commit();
            }
            SettingsData stored = new SettingsData(storedJson(current), null);
            for (Map.Entry<SettingsUpdateListener, Boolean> entry : listeners.entrySet()) {
                if (entry.getValue()) {
                    new Handler(Looper.getMainLooper()).post(() -> entry.getKey().onSettingsUpdate(stored));
                } else {
                    entry.getKey().onSettingsUpdate(stored);
                }
            }
        });
    }

    /** A view of the stored settings through a settings interface: getValue() is the stored JSON ("" if none). */
    public <T> T obtain(Class<T> settingsClass) {
        return settingsClass.cast(Proxy.newProxyInstance(settingsClass.getClassLoader(), new Class<?>[]{settingsClass},
                (proxy, method, args) -> "getValue".equals(method.getName()) ? storedValue() : method.invoke(this, args)));
    }

    private synchronized SettingsConfig config() {
        if (config == null && lazyConfig != null) {
            config = lazyConfig.create();
        }
        return config;
    }

    private SharedPreferences prefs(SettingsConfig current) {
        return current.context.getSharedPreferences("settings_" + id, Context.MODE_PRIVATE);
    }

    private String storedValue() {
        SettingsConfig current = config();
        return current == null ? "" : prefs(current).getString(KEY_SETTINGS, "");
    }

    private JSONObject storedJson(SettingsConfig current) {
        String value = prefs(current).getString(KEY_SETTINGS, null);
        try {
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }
}
