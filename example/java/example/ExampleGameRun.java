package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.ttgame.channel.Channel;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdkserver.SdkServerStub;

/**
 * Starts the SDK server stand-in at the config's server_url, then the example game under Robolectric
 * (the stand-in for a device), and prints what each step answers. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleGameRun {
    private static SdkServerStub server;

    @BeforeClass
    public static void startServer() {
        // Before the game's Application is created, on the port that gsdk_config.json names.
        server = SdkServerStub.start(8765, new File("stubs/server-data"));
    }

    /**
     * Runs once after all tests of the class, so the server serves the whole run.
     */
    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startGame() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Waits at most 15 s for init's answer. If none comes, "init -> null" is printed and the
        // later steps still run.
        long end = System.currentTimeMillis() + 15_000;
        while (ExampleApplication.initAnswer == null && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, which this test thread would otherwise
            // never drain; init's callback may be one of them.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives other threads, such as the calls to the server, time to progress between
            // idles.
            Thread.sleep(20);
        }
        Channel sdk = ExampleApplication.SDK;
        print("init", ExampleApplication.initAnswer);
        // setup() drives the activity through create, start and resume, so initOnHomeActivity has
        // run before the getters below.
        Robolectric.buildActivity(HomeActivity.class).setup();
        print("initOnHomeActivity", "done");
        print("getDeviceID", sdk.getDeviceID(app));
        print("getInstallID", sdk.getInstallID(app));
        print("getSdkOpenId", sdk.getSdkOpenId(app));
        print("getChannel", sdk.getChannel(app));
        print("getChannelOp", sdk.getChannelOp(app));
        print("getGSDKVersion", sdk.getGSDKVersion());
        print("getCurrentNetState", String.valueOf(sdk.getCurrentNetState(app)));
        print("getBasicData", String.valueOf(sdk.getBasicData(app)));
    }

    private static void print(String step, String answer) {
        // One line per step, in the form "[example] getGSDKVersion -> answer".
        System.out.println("[example] " + step + " -> " + answer);
    }
}
