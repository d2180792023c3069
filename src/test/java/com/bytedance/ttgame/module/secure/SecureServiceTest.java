/*
 * Robolectric tests of the secure service. They cover the emulator verdict reached through the
 * channel and GameProtect, the round trip of packet data, the check-code dialog, and how wait time
 * and visitor display follow the verdict and the cloud config. Callback results are written as
 * strings into the shared answers list and compared as a whole. GameProtect.holdEmulatorCheck
 * holds the client check so the timeout path can run. afterEarlierClientChecks waits until held
 * checks have answered, and serveCloud swaps the cloud config response and reloads it.
 */
package com.bytedance.ttgame.module.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bytedance.gameprotect.GameProtect;
import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.api.PopCheckCodeCallback;
import com.bytedance.ttgame.module.secure.impl.SecureService;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.main.CloudManager;
import testsupport.SdkTestEnv;

@RunWith(RobolectricTestRunner.class)
public class SecureServiceTest {
    /**
     * Copy-on-write because callbacks add from other threads while the test reads.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /**
     * Records success as "isEmulator info" and failure as "failed code", so one list equality
     * checks both the value and the count of answers.
     */
    private IEmulatorCallback<Boolean> emulatorAnswer() {
        return new IEmulatorCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isEmulator, String info) {
                answers.add(isEmulator + " " + info);
            }

            @Override
            public void onFailed(int code, String message) {
                answers.add("failed " + code);
            }
        };
    }

    // GameProtect answers in order: once a later check has answered, earlier ones have too.
    private static void afterEarlierClientChecks() {
        AtomicBoolean answered = new AtomicBoolean();
        GameProtect.isEmulator(new com.bytedance.gameprotect.IEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String s) {
                answered.set(true);
            }

            @Override
            public void OnFailure(String s) {
                answered.set(true);
            }
        });
        SdkTestEnv.waitFor(answered::get);
    }

    /**
     * For status 200 it waits until a different config object is in place and the request
     * succeeded; for any other status it waits until the request is marked failed. The check
     * relies on reference inequality with the object read before the reload.
     */
    private static void serveCloud(int status, String body) {
        SdkTestEnv.server().override("/gsdk/cloud/config", status, body);
        CloudManager cloud = CloudManager.getInstance();
        Object before = cloud.getCloudConfig();
        cloud.loadCloudInfo();
        SdkTestEnv.waitFor(() -> status == 200 ? cloud.getCloudConfig() != before && cloud.isRequestSuccess()
                : !cloud.isRequestSuccess());
    }

    /**
     * For example, cloud(true, true, false) yields display_visitor true, display_visitor_conf true
     * and pass_emulator false inside data.
     */
    private static String cloud(boolean displayVisitor, boolean displayVisitorConf, boolean passEmulator) {
        return String.format("{\"message\":\"success\",\"data\":{\"display_visitor\":%b,"
                + "\"display_visitor_conf\":%b,\"pass_emulator\":%b}}", displayVisitor, displayVisitorConf, passEmulator);
    }

    @Test
    public void isEmulatorAnswersClientVerdict() {
        SdkTestEnv.channel().isEmulator(emulatorAnswer());
        SdkTestEnv.waitFor(() -> !answers.isEmpty());
        // Under Robolectric the client check answers true with the info "robolectric".
        assertEquals(List.of("true robolectric"), answers);
    }

    @Test
    public void serverVerdictAnswersOnceWhenClientHeldPast2s() {
        Channel channel = SdkTestEnv.channel();
        // With the client check held, advancing the main looper by 2000 ms lets the server verdict
        // answer in its place.
        GameProtect.holdEmulatorCheck(true);
        try {
            channel.isEmulator(emulatorAnswer());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            SdkTestEnv.waitFor(() -> !answers.isEmpty());
        } finally {
            GameProtect.holdEmulatorCheck(false);
        }
        // After the release the held client check answers too, yet the list still holds the single
        // server answer, which shows no second callback.
        afterEarlierClientChecks();
        assertEquals(List.of("false serverResult"), answers);
    }

    @Test
    public void uploadedPacketsAreReadBack() {
        SdkTestEnv.channel();
        SecureService service = (SecureService) ModuleManager.INSTANCE.getService(ISecureService.class);
        // uploadPacketData returns 3 here, the length of the three bytes given.
        assertEquals(3, service.uploadPacketData(new byte[] {1, 2, 3}));
        assertArrayEquals(new byte[] {1, 2, 3}, service.getGPPacketData());
    }

    @Test
    public void checkCodeDialogButtonsReachCallback() {
        SdkTestEnv.channel();
        ISecureService service = ModuleManager.INSTANCE.getService(ISecureService.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopCheckCodeCallback callback = new PopCheckCodeCallback() {
            @Override
            public void dialogOnClose(int code) {
                answers.add("close " + code);
            }

            @Override
            public void dialogOnError(String value) {
                answers.add("error");
            }

            @Override
            public void dialogOnReady() {
                answers.add("ready");
            }

            @Override
            public void dialogOnResult(boolean result, String errorMsg) {
                answers.add("result " + result);
            }
        };
        // One dialog per round: positive button, negative button, then 0, which stands for
        // cancelling the dialog.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0}) {
            service.popCheckCode(activity, "check_key", "Confirm it is you", 1, callback);
            SdkTestEnv.idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (button == 0) {
                dialog.cancel();
            } else {
                dialog.getButton(button).performClick();
            }
            SdkTestEnv.idle();
        }
        // Each round first reports ready; positive gives result true, negative result false, and
        // cancel gives close 1.
        assertEquals(List.of("ready", "result true", "ready", "result false", "ready", "close 1"), answers);
    }

    @Test
    public void waitTimeAndVisitorFollowVerdictAndCloudConfig() {
        SdkTestEnv.channel();
        // Waits for the load started by init, so it cannot overwrite the config served below.
        SdkTestEnv.waitFor(CloudManager.getInstance()::isRequestSuccess); // init's own load is done
        try {
            serveCloud(200, cloud(true, true, false));
            // A fresh instance, so onInit starts its own emulator check while the hold is on.
            SecureService service = new SecureService(); // started as the module lifecycle does
            try {
                GameProtect.holdEmulatorCheck(true);
                service.onInit(RuntimeEnvironment.getApplication(),
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig());
                // Polls until holdEmulatorCheck returns a positive value, showing the new
                // service's check is being held.
                SdkTestEnv.waitFor(() -> GameProtect.holdEmulatorCheck(true) > 0); // its check is held
                assertTrue(service.emulatorJudgmentWaitTime() > 0); // verdict pending
                assertTrue(service.canShowVisitor()); // so display_visitor decides
            } finally {
                GameProtect.holdEmulatorCheck(false);
            }
            afterEarlierClientChecks();
            // Once the verdict is in, no more waiting time is reported.
            assertEquals(0, service.emulatorJudgmentWaitTime());
            assertFalse(service.canShowVisitor()); // Robolectric is an emulator
            serveCloud(200, cloud(false, true, true));
            assertTrue(service.canShowVisitor()); // pass_emulator
            serveCloud(200, cloud(true, false, true));
            assertFalse(service.canShowVisitor()); // display_visitor_conf off
            // A 500 response marks the cloud request failed, and display_visitor decides again.
            serveCloud(500, "{}");
            assertTrue(service.canShowVisitor()); // request failed: display_visitor decides
        } finally {
            serveCloud(200, null); // the served config again
        }
    }
}
