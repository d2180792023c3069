/*
 * Tests Channel start-up in Robolectric against the HTTP server from SdkTestEnv. The device id
 * that getDeviceID returns must be the one the register endpoint issues for the client uuid, and
 * init must answer through its callback either with that id or with the server's failure. Both
 * tests use the SDK instance that SdkTestEnv.channel() hands out, so the second test clears its
 * register override in a finally block before it relies on the normal answer again.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.ttgame.main.internal.net.TTNetUtil;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.base.AppLogContextHolder;
import app.base.EventLog;
import testsupport.SdkTestEnv;

@RunWith(RobolectricTestRunner.class)
public class ChannelStartTest {
    /**
     * Path of the registration endpoint, used both to match logged request lines and to key
     * response overrides on the test server.
     */
    private static final String REGISTER = "/gsdk/device/register";

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void initAnswersWithTheDeviceIdTheServerIssued() throws Exception {
        Channel channel = SdkTestEnv.channel();
        String did = channel.getDeviceID(app);
        String uuid = TTNetUtil.getClientUuid();
        // The expected id comes from posting the same client uuid to the register endpoint
        // directly, so the test relies on the server giving one uuid the same device id each time.
        assertEquals(issuedDeviceId(uuid), did);
        // The logged request line must carry the register query with package_name and aid, and its
        // JSON body must name the client uuid read above.
        assertTrue(SdkTestEnv.server().requests().stream().anyMatch(r -> r.startsWith("POST " + REGISTER + "?")
                && r.contains("package_name=com.bytedance.ttgame.main") && r.contains("aid=1234")
                && r.contains("\"client_uuid\":\"" + uuid + "\"")));
        assertEquals("example", channel.getChannel(app));
        assertEquals("example_op", channel.getChannelOp(app));
        assertEquals("2.11.0.0-alpha18", channel.getGSDKVersion());
        // The basic data map must agree with the single getters: device_id with the id above,
        // install_id with getInstallID, and aid with the value sent at registration.
        Map<String, String> basic = channel.getBasicData(app);
        assertEquals(did, basic.get("device_id"));
        assertEquals(channel.getInstallID(app), basic.get("install_id"));
        assertEquals("1234", basic.get("aid"));
        // A second init takes the retry path; with a device id at hand it answers at once.
        assertEquals("success " + did, init(channel));
    }

    @Test
    public void retryFailsWithTheServersCodeWhenItIssuesNoDeviceId() {
        Channel channel = SdkTestEnv.channel();
        String did = channel.getDeviceID(app);
        String iid = channel.getInstallID(app);
        try {
            // A 200 reply carrying code 1004 and no device id makes the callback report the body's
            // code and message, not the HTTP status.
            SdkTestEnv.server().override(REGISTER, 200, "{\"code\":1004,\"message\":\"device blocked\"}");
            // As after a registration that issued nothing: the retry asks the server again.
            AppLogContextHolder.getInstance().fetchTeaAgent().setDeviceIds("", "");
            assertEquals("failed 1004 device blocked", init(channel));
            // After this failure the channel reports an empty device id, and a
            // gsdk_initialization_fail event with the same code is logged.
            assertEquals("", channel.getDeviceID(app));
            assertTrue(EventLog.entries().stream().anyMatch(e -> e.name.equals("gsdk_initialization_fail")
                    && "1004".equals(e.params.optString("code"))));
            // An HTTP error fails with its status.
            SdkTestEnv.server().override(REGISTER, 503, "{}");
            // With a non-2xx status the failure code is the status itself, and the message reads
            // "HTTP 503".
            assertEquals("failed 503 HTTP 503", init(channel));
        } finally {
            // Status 0 with a null body clears the override, so later requests get the server's
            // normal answer again.
            SdkTestEnv.server().override(REGISTER, 0, null);
        }
        // The server issues this install its ids again, and the retry succeeds with them.
        assertEquals("success " + did, init(channel));
        // Once registration works again, the install id equals the one read before the override.
        assertEquals(iid, channel.getInstallID(app));
    }

    /**
     * Calls channel.init and polls until either callback has set the answer. It returns "success
     * <did>" or "failed <code> <message>", so each outcome can be compared as a single string.
     */
    private String init(Channel channel) {
        AtomicReference<String> answer = new AtomicReference<>();
        channel.init(app, new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                answer.set("success " + result.did);
            }

            @Override
            public void onFailed(int code, String message) {
                answer.set("failed " + code + " " + message);
            }
        });
        SdkTestEnv.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Asks the server stand-in directly which device id it issued to this install. */
    private static String issuedDeviceId(String clientUuid) throws Exception {
        // With setDoOutput set, HttpURLConnection sends a POST whose body holds only client_uuid.
        // The device id is read from data.device_id of the JSON reply, and a missing key throws
        // JSONException.
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkTestEnv.server().url() + "gsdk/device/register").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("{\"client_uuid\":\"" + clientUuid + "\"}").getBytes(StandardCharsets.UTF_8));
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(answer).getJSONObject("data").getString("device_id");
    }
}
