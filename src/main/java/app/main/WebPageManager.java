/*
 * Finishes activities taken from the ActivityStack singleton. Because close skips null or already
 * finishing activities, a second closeAll does not finish any activity again.
 */
package app.main;

import android.app.Activity;

/**
 * Closes web pages: one, or every page that is open.
 */
public class WebPageManager {
    private static final WebPageManager INSTANCE = new WebPageManager();

    public static WebPageManager getInstance() {
        return INSTANCE;
    }

    public void close(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void closeAll() {
        for (Activity activity : ActivityStack.getInstance().getActivities()) {
            close(activity);
        }
    }
}
