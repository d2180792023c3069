// Stand-in for the game-protection report SDK: its session and on-demand security reports, which
// here go to the in-process event log instead of the protection server.
package com.ss.sys.ces.out;

import com.bytedance.gameprotect.GameProtect;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.base.EventLog;

/**
 * One instance. reportNow records the event with the session and the info given to GameProtect.
 */
public class StcSDKFactory {
    private static final StcSDKFactory INSTANCE = new StcSDKFactory();
    private volatile String session;

    public static StcSDKFactory getInstance() {
        return INSTANCE;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void reportNow(String eventMsg) {
        JSONObject report = new JSONObject();
        try {
            report.put("event", eventMsg);
            report.put("session", session);
            for (Map.Entry<String, String> entry : GameProtect.getInfo().entrySet()) {
                report.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException ignored) {
            // put fails only on a null key or a non-finite number, neither of which occurs here.
        }
        EventLog.record("secure", "report_now", report);
    }
}
