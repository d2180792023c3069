package g.wrapper.core.smartrouter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Maps deep-link routes to activities. A route key is "//host/path" (or "//host"); opening a URL
 * starts the activity registered for its host and path, with the URL as the intent data. A URL
 * without a registered route opens nothing.
 */
public final class SmartRouter {
    private static final String TAG = "SmartRouter";
    /**
     * Shared by every thread; all reads and writes lock on the map itself.
     */
    private static final Map<String, String> ROUTES = new HashMap<>();

    private SmartRouter() {
    }

    /** Adds routes (key "//host/path", value the activity class name); a key given again is replaced. */
    public static void registerRoutes(Context context, Map<String, String> routes) {
        synchronized (ROUTES) {
            ROUTES.putAll(routes);
        }
    }

    public static Route route(Context context, String url) {
        return new Route(context, url);
    }

    public static final class Route {
        private final Context context;
        private final String url;

        Route(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public void open() {
            // The scheme plays no part in the key, so any scheme with the same host and path opens
            // the same activity.
            Uri uri = Uri.parse(url);
            // A URL with no path looks up "//host" alone.
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String activity;
            synchronized (ROUTES) {
                // The class name is read under the lock, and the intent is built outside it.
                activity = ROUTES.get("//" + uri.getHost() + path);
            }
            if (activity == null) {
                Timber.tag(TAG).w("no route for %s", url);
                return;
            }
            Intent intent = new Intent().setClassName(context, activity).setData(uri);
            // Starting an activity from a non-activity context without NEW_TASK throws, so an
            // application context needs the flag.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A route whose class is not declared in the app is logged and skipped rather than
            // crashing the caller.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Timber.tag(TAG).w("route %s: %s is not in the app", url, activity);
            }
        }
    }
}
