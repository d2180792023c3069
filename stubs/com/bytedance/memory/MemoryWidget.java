// Stand-in for the memory widget of the monitoring SDK (com.bytedance.memory), which can't be had
// here: when the monitor starts it samples the Java heap once and hands the sample, marked high when
// the use is above the configured share, to the monitor log.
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

    private final Config config;

    /** The second argument, a listener of the real widget, is not used here. */
    public MemoryWidget(Config config, Object listener) {
        this.config = config;
    }

    @Override
    public void start(Context context) {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        long max = runtime.maxMemory();
        double rate = (double) used / max;
        JSONObject sample = new JSONObject();
        try {
            sample.put("used", used).put("max", max).put("rate", rate).put("high", rate > config.highRate);
        } catch (JSONException ignored) {
        }
        MonitorReporter.INSTANCE.monitorCommonLog("memory", sample);
    }
}
