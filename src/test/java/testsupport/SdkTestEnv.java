/*
 * Starts one SdkServerStub on port 8765 and one initialised Channel, then keeps both in static
 * fields so every later call in the same JVM reuses them. channel() starts the server first, then
 * initialises the SDK, and waits for its callback by running the Robolectric main looper. waitFor
 * is the shared polling loop: it drains the main looper, checks the condition, and sleeps 10 ms
 * between tries until a 10-second deadline. webViewOf finds the first WebView in a view tree,
 * depth-first.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServerStub;

/** Starts the SDK server stand-in and the SDK once per test run, as a game does. */
public final class SdkTestEnv {
    /**
     * Null until the first server() call. The synchronized accessor makes sure it is only started
     * once.
     */
    private static SdkServerStub server;
    private static Channel channel;

    private SdkTestEnv() {
    }

    public static synchronized SdkServerStub server() {
        if (server == null) {
            server = SdkServerStub.start(8765, new File("stubs/server-data"));
        }
        return server;
    }

    public static synchronized Channel channel() {
        if (channel == null) {
            // Starts the server if no caller has yet, so it is running before the SDK is
            // initialised.
            server();
            Application app = RuntimeEnvironment.getApplication();
            Channel started = new Channel();
            started.initAfterAttachBaseContext(app);
            // Null until a callback fires, and waitFor polls for that. A failure is stored as a
            // string, for example onFailed(-1, "x") gives "-1 x", so the instanceof check below
            // rejects it.
            AtomicReference<Object> answer = new AtomicReference<>();
            started.init(app, new InitCallback() {
                @Override
                public void onSuccess(InitResult initResult) {
                    answer.set(initResult);
                }

                @Override
                public void onFailed(int code, String message) {
                    answer.set(code + " " + message);
                }
            });
            waitFor(() -> answer.get() != null);
            if (!(answer.get() instanceof InitResult)) {
                throw new AssertionError("SDK init failed: " + answer.get());
            }
            // Assigned only after a successful init. After a failure the next call starts a new
            // Channel, and the running server is kept.
            channel = started;
        }
        return channel;
    }

    public static void idle() {
        // Runs every task queued on the paused main looper, so callbacks posted there run on the
        // test thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked right after each idle, so a condition that is already true
        // returns without sleeping.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first WebView in a view tree, or null. */
    public static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Because the loop rechecks the instanceof on each pass, a view that is not a group skips
        // the loop. Children are searched in index order and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
