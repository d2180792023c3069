/*
 * save hands the download to the network IO executor, then posts the outcome back to the main
 * thread. There it shows an optional toast and calls the callback. Any exception from download is
 * logged and reported as (false, null).
 */
package app.main;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * Downloads an image URL on a background thread into the app's pictures dir (its files dir when
 * there is no external storage) and reports (success, file) on the main thread.
 */
public class ImageSaver {
    public interface Callback {
        void onResult(boolean success, File savedFile);
    }

    public static void save(Context context, String url, boolean showToast, Callback callback) {
        // Only the application context is captured by the background task, not the caller's
        // context.
        Context app = context.getApplicationContext();
        AppExecutors.getInstance().networkIO().execute(() -> {
            File file = null;
            try {
                file = download(app, url);
            } catch (Exception e) {
                Timber.tag("gsdk_bridge").w(e, "save image %s failed", url);
            }
            // A final copy of file is needed because the inner lambda may capture only effectively
            // final locals.
            File saved = file;
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (showToast) {
                    Toast.makeText(app, saved != null ? R.string.gsdk_bridge_image_saved
                            : R.string.gsdk_bridge_image_save_failed, Toast.LENGTH_SHORT).show();
                }
                // Success is derived solely from whether a file came back.
                callback.onResult(saved != null, saved);
            });
        });
    }

    private static File download(Context context, String url) throws IOException {
        // getExternalFilesDir returns null when shared storage is unavailable. The fallback is a
        // Pictures folder under the internal files dir.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // Throws when the folder neither exists nor can be created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = Uri.parse(url).getLastPathSegment();
        // The millisecond prefix keeps names distinct: path "/a/cat.png" gives "<millis>_cat.png".
        // A URL with no last segment gives "<millis>_image".
        File file = new File(dir, System.currentTimeMillis() + "_" + (TextUtils.isEmpty(name) ? "image" : name));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 15 seconds.
        connection.setConnectTimeout(15_000);
        connection.setReadTimeout(15_000);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A partly written file is removed, and the exception is rethrown to save's catch.
            file.delete();
            throw e;
        } finally {
            // Runs on every path, success or failure.
            connection.disconnect();
        }
        return file;
    }
}
