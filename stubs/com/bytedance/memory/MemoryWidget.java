// Stand-in for the memory widget of the monitoring SDK (com.bytedance.memory), which can't be had
// here: when the monitor starts it samples the Java heap once, hands the sample to the monitor log
// and tells the listener if the use is above the configured share.
package com.bytedance.memory;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.wrapper.core.common_monitor.MonitorConfig;
import app.wrapper.core.common_monitor.MonitorReporter;

public class MemoryWidget implements MonitorConfig.Widget {

    public static class Config {
        /** Share of the maximum heap above which the use counts as high. */
        public final float highRate;

        public Config(float highRate) {
            this.highRate = highRate;
        }
    }

    public interface Listener {
        void onMemoryHigh(long usedBytes, long maxBytes);
    }

    private final Config config;
    private final Listener listener;

    public MemoryWidget(Config config, Listener listener) {
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void start(Context context) {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        long max = runtime.maxMemory();
        double rate = (double) used / max;
        JSONObject sample = new JSONObject();
        try {
            sample.put("used", used).put("max", max).put("rate", rate);
        } catch (JSONException ignored) {
        }
        MonitorReporter.INSTANCE.monitorCommonLog("memory", sample);
        if (rate > config.highRate && listener != null) {
            listener.onMemoryHigh(used, max);
        }
    }
}
