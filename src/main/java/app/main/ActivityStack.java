package app.main;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The web pages that are open, and the callback to run once the last of them has closed.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    /**
     * One callback for the whole process; each set replaces it.
     */
    private static IExitWebViewCallback exitCallback;

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public static void setExitCallback(IExitWebViewCallback callback) {
        exitCallback = callback;
    }

    public static IExitWebViewCallback getExitCallback() {
        return exitCallback;
    }

    /**
     * Tracks the page until it is destroyed. A page destroyed only to be recreated (a configuration
     * change) stays counted until then, so the stack does not look empty in between.
     */
    public void add(FragmentActivity activity) {
        activities.add(activity);
        // The observer stays attached for the activity's whole lifecycle and removes the page on
        // its final destroy.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && !activity.isChangingConfigurations()) {
                activities.remove(activity);
            }
        });
    }

    /** The open pages, oldest first. */
    public List<Activity> getActivities() {
        // Pages that are already destroyed but still listed are dropped before answering.
        activities.removeIf(Activity::isDestroyed);
        // A copy, so callers can iterate while pages are added or removed.
        return new ArrayList<>(activities);
    }

    public int getActivityCount() {
        return getActivities().size();
    }
}
