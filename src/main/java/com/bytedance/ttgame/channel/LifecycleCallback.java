package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.main.EnvironmentManager;

/**
 * Watches the game's activities for its main activity: each time the main activity comes to the
 * front an AppLog session starts, and its resume and pause are logged with that session.
 */
public class LifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * volatile so a name set from another thread is seen by the lifecycle callbacks, which run on
     * the main thread.
     */
    private volatile String mainActivityName;

    /** The fully qualified class name, compared with the activity's canonical name. */
    public void setMainActivity(String mainActivityName) {
        this.mainActivityName = mainActivityName;
    }

    private boolean isMainActivity(Activity activity) {
        // Nothing matches until setMainActivity is called; anonymous and local classes have no
        // canonical name and never match.
        return mainActivityName != null && mainActivityName.equals(activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isMainActivity(activity)) {
            // The session starts before the resume is logged, so the resume event carries the new
            // session's id. Every resume starts another session.
            EnvironmentManager.getInstance().startSession();
            log("main_activity_resume");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isMainActivity(activity)) {
            // No new session here: the pause is logged with the session that the last resume
            // started.
            log("main_activity_pause");
        }
    }

    private static void log(String event) {
        JSONObject params = new JSONObject();
        try {
            // A null session value makes put drop the key, so the event is then sent without
            // session_id.
            params.put("session_id", EnvironmentManager.getInstance().getSessionValue());
        } catch (JSONException ignored) {
            // put throws only for a null key
        }
        EnvironmentManager.getInstance().sendLog(true, event, params);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
