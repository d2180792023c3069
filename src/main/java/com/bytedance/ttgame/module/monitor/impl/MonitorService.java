/*
 * Reports one launch_trace event through MonitorReporter, e.g. since_process_start_ms 1500 when
 * called 1.5 s after process start.
 */
package com.bytedance.ttgame.module.monitor.impl;

import android.os.Process;
import android.os.SystemClock;

import com.bytedance.ttgame.module.monitor.api.IMonitorService;

import org.json.JSONException;
import org.json.JSONObject;

import app.wrapper.core.common_monitor.MonitorReporter;

public class MonitorService implements IMonitorService {

    @Override
    public void startTrace() {
        JSONObject trace = new JSONObject();
        try {
            // Both readings come from the same since-boot clock, so wall-clock changes cannot skew
            // the difference.
            trace.put("since_process_start_ms", SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
        } catch (JSONException ignored) {
        }
        MonitorReporter.INSTANCE.monitorCommonLog("launch_trace", trace);
    }
}
