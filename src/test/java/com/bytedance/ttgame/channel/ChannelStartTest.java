package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.main.internal.net.TTNetUtil;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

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
import app.main.EnvironmentManager;
import app.main.InitRequester;
import app.main.InitResultWrapper;
import app.main.NetStateHelper;
import app.main.SdkBootstrap;
import app.main.SdkStarter;
import testsupport.SdkTestEnv;

@RunWith(RobolectricTestRunner.class)
public class ChannelStartTest {
    private static final String REGISTER = "/gsdk/device/register";

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void initAnswersWithTheDeviceIdTheServerIssued() throws Exception {
        Channel channel = SdkTestEnv.channel();
        String did = channel.getDeviceID(app);
        String uuid = TTNetUtil.getClientUuid();
        assertEquals(issuedDeviceId(uuid), did);
        assertTrue(SdkTestEnv.server().requests().stream().anyMatch(r -> r.startsWith("POST " + REGISTER + "?")
                && r.contains("package_name=com.bytedance.ttgame.main") && r.contains("aid=1234")
                && r.contains("\"client_uuid\":\"" + uuid + "\"")));
        assertEquals("example", channel.getChannel(app));
        assertEquals("example_op", channel.getChannelOp(app));
        assertEquals("2.11.0.0-alpha18", channel.getGSDKVersion());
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
            SdkTestEnv.server().override(REGISTER, 200, "{\"code\":1004,\"message\":\"device blocked\"}");
            // As after a registration that issued nothing: the retry asks the server again.
            AppLogContextHolder.getInstance().fetchTeaAgent().setDeviceIds("", "");
            assertEquals("failed 1004 device blocked", init(channel));
            assertEquals("", channel.getDeviceID(app));
            assertTrue(EventLog.entries().stream().anyMatch(e -> e.name.equals("gsdk_initialization_fail")
                    && "1004".equals(e.params.optString("code"))));
            // An HTTP error fails with its status.
            SdkTestEnv.server().override(REGISTER, 503, "{}");
            assertEquals("failed 503 HTTP 503", init(channel));
        } finally {
            SdkTestEnv.server().override(REGISTER, 0, null);
        }
        // The server issues this install its ids again, and the retry succeeds with them.
        assertEquals("success " + did, init(channel));
        assertEquals(iid, channel.getInstallID(app));
    }

    @Test
    public void configIsReadFromTheGamesAsset() {
        SdkBootstrap.SdkConfig2 config = new SdkBootstrap().build(app);
        SdkConfig c = config.sdkConfig;
        assertEquals("1234", c.appId);
        assertEquals("Example Game", c.appName);
        assertEquals("example", c.channel);
        assertEquals("example_op", c.getChannelOp());
        assertEquals("com.bytedance.ttgame.main", c.packageName);
        assertEquals("example.HomeActivity", c.mainActivityName);
        assertEquals("sensorPortrait", c.screenOrientation);
        assertEquals(1, c.updateVersionCode);
        assertTrue(c.isNeedPrivacyProtection && !c.mIsDebug && !c.mIsSandBox && !c.mIsBoe);
        assertTrue(!c.openLaunchTrace && !c.mUsePacketChannel);
        assertEquals("http://127.0.0.1:8765/", ChannelConstants.GSDK_SERVER_URL);
        assertEquals("Example Game", config.extraConfig.get("app_name"));
    }

    @Test
    public void requestsGoToTheServerUrlSetAtCallTime() {
        SdkTestEnv.channel();
        String configured = ChannelConstants.GSDK_SERVER_URL;
        AtomicReference<InitResultWrapper> failed = new AtomicReference<>();
        ChannelConstants.GSDK_SERVER_URL = SdkTestEnv.server().url() + "moved/";
        try {
            InitRequester.INSTANCE.request(EnvironmentManager.getInstance().getConfig(), onFailed(failed), false);
            SdkTestEnv.waitFor(() -> failed.get() != null);
        } finally {
            ChannelConstants.GSDK_SERVER_URL = configured;
        }
        assertEquals(404, failed.get().code);
        assertTrue(SdkTestEnv.server().requests().stream().anyMatch(r -> r.startsWith("POST /moved" + REGISTER)));
    }

    @Test
    public void withoutNetworkInitFailsBeforeTheRequest() {
        Channel channel = SdkTestEnv.channel();
        assertEquals(NetStateHelper.NET_MOBILE, channel.getCurrentNetState(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(NetStateHelper.NET_NONE, channel.getCurrentNetState(app));
        AtomicReference<InitResultWrapper> failed = new AtomicReference<>();
        SdkStarter.INSTANCE.startInit(app, onFailed(failed));
        assertEquals(SdkStarter.CODE_NO_NETWORK, failed.get().code);
    }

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

    private static ICallback<InitResultWrapper> onFailed(AtomicReference<InitResultWrapper> failed) {
        return new ICallback<InitResultWrapper>() {
            @Override
            public void onSuccess(InitResultWrapper result) {
                throw new AssertionError("unexpected success " + result.deviceId);
            }

            @Override
            public void onFailed(InitResultWrapper result) {
                failed.set(result);
            }
        };
    }

    /** Asks the server stand-in directly which device id it issued to this install. */
    private static String issuedDeviceId(String clientUuid) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkTestEnv.server().url() + "gsdk/device/register").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("{\"client_uuid\":\"" + clientUuid + "\"}").getBytes(StandardCharsets.UTF_8));
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(answer).getJSONObject("data").getString("device_id");
    }
}
