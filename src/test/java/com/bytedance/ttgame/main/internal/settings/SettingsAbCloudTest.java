/*
 * Exercises the settings, A/B test and cloud config services against the test server. Settings
 * requests must fill the local stores and answer their callbacks, failed fetches must keep what is
 * cached, and served or registered values must be read back. setUp starts the SDK and initialises
 * both app and SDK settings before each test. Tests that override a server path restore its answer
 * from the matching file under stubs/server-data in a finally block.
 */
package com.bytedance.ttgame.main.internal.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.main.GsdkSettingsRequester;
import app.main.ModuleInitializer;
import app.main.SettingsType;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.SdkTestEnv;

@RunWith(RobolectricTestRunner.class)
public class SettingsAbCloudTest {
    /**
     * Result of the chained initAPPSettings(null) and initSDKSettings(null) calls, each typed as
     * IGsdkSettingsService.
     */
    private IGsdkSettingsService settings;

    @Before
    public void setUp() {
        SdkTestEnv.channel();
        settings = ModuleManager.INSTANCE.getService(IGsdkSettingsService.class).initAPPSettings(null).initSDKSettings(null);
    }

    @Test
    public void appSettingReachesOneShotCallbackThenLocalStores() {
        AtomicInteger calls = new AtomicInteger();
        // The first app request answers with the served settings. The same data then shows up in
        // the local store, even through a freshly created GsdkSettingsService, so the store
        // outlives one instance.
        assertTrue(request(true, calls).optBoolean("monitor_domain_switch"));
        assertEquals("blue", settings.getAPPLocalSettings().optString("gsdk_theme_color"));
        assertEquals(300, new GsdkSettingsService().getAPPLocalSettings().optInt("gsdk_heartbeat_interval"));
        // The first callback must fire only for its own request: its count is captured and must
        // not grow when a second request is made.
        int answered = calls.get();
        request(true, new AtomicInteger());
        assertEquals(answered, calls.get());
    }

    @Test
    public void failedFetchKeepsCacheAndSdkStoreIsApart() throws Exception {
        request(true, new AtomicInteger());
        try {
            SdkTestEnv.server().override("/gsdk/settings", 500, "");
            // With a 500 reply a direct APP request reports failure, while the app store keeps the
            // value cached by the earlier request.
            assertFalse(new GsdkSettingsRequester(SettingsType.APP).request().success);
            assertEquals("blue", settings.getAPPLocalSettings().optString("gsdk_theme_color"));
            SdkTestEnv.server().override("/gsdk/settings", 200, "{\"message\":\"success\",\"data\":{\"settings\":{\"sdk_only\":7}}}");
            // The game_version passed here must be sent as a query parameter of the SDK request,
            // next to caller_name=gsdk.
            settings.initSDKSettings(Collections.singletonMap("game_version", "1.2.0"));
            assertEquals(7, request(false, new AtomicInteger()).optInt("sdk_only"));
            assertTrue(SdkTestEnv.server().requests().stream().anyMatch(r -> r.startsWith("GET /gsdk/settings?")
                    && r.contains("game_version=1.2.0") && r.contains("caller_name=gsdk")));
            // The SDK value lands only in the SDK store; the app store stays without sdk_only, so
            // the two stores are kept apart.
            assertEquals(7, ((GsdkSettingsService) settings).getSDKLocalSettings().optInt("sdk_only"));
            assertFalse(settings.getAPPLocalSettings().has("sdk_only"));
        } finally {
            restore("/gsdk/settings", "gsdk/settings.json");
        }
    }

    @Test
    public void experimentFromServerElseRegisteredDefault() {
        // Initialises the abtest module with the SDK config so that its service fetches
        // experiments from the server.
        ModuleInitializer.INSTANCE.initModule("abtest", RuntimeEnvironment.getApplication(),
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig());
        IABTestService abTest = ModuleManager.INSTANCE.getService(IABTestService.class);
        abTest.registerExperiment("gsdk_new_login_panel", "new login panel", "gsdk", "disabled");
        abTest.registerExperiment("gsdk_not_served", "not on the server", "gsdk", "fallback");
        // A served experiment replaces its registered default only once it has been fetched, hence
        // the polling. An experiment the server does not serve keeps its default.
        SdkTestEnv.waitFor(() -> "enabled".equals(abTest.getExperimentValue("gsdk_new_login_panel")));
        assertEquals("fallback", abTest.getExperimentValue("gsdk_not_served"));
    }

    @Test
    public void cloudConfigServedAndRequestSuccessOnlyAfterALoad() throws Exception {
        ICloudService cloud = ModuleManager.INSTANCE.getService(ICloudService.class);
        try {
            SdkTestEnv.server().override("/gsdk/cloud/config", 500, "");
            cloud.loadCloudInfo();
            // After a load that got a 500, isRequestSuccess is false.
            SdkTestEnv.waitFor(() -> !cloud.isRequestSuccess());
        } finally {
            restore("/gsdk/cloud/config", "gsdk/cloud/config.json");
        }
        // A load after the answer is restored sets isRequestSuccess, and only then are the served
        // values checked.
        cloud.loadCloudInfo();
        SdkTestEnv.waitFor(cloud::isRequestSuccess);
        assertEquals(Boolean.TRUE, cloud.fetchValue("display_visitor"));
        assertEquals(Boolean.FALSE, cloud.fetchValue("pass_emulator"));
        assertEquals("http://127.0.0.1:8765/gsdk/protocol/user_agreement.html", cloud.userProtocolUrl());
        assertEquals(cloud.privatePolicyUrl(), cloud.fetchValue("policy_url"));
    }

    /**
     * Sends an app or SDK settings request with a callback that counts its calls and keeps what it
     * receives. It then waits until the callback has run and returns the settings passed to it.
     */
    private JSONObject request(boolean app, AtomicInteger calls) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        IGsdkSettingsService.SettingsUpdateCallback callback = s -> {
            calls.incrementAndGet();
            answer.set(s);
        };
        if (app) {
            settings.requestAPPSettings(callback);
        } else {
            settings.requestSDKSettings(callback);
        }
        SdkTestEnv.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Reads the file relative to the working directory as UTF-8 and serves it again with status
     * 200.
     */
    private static void restore(String path, String file) throws Exception {
        SdkTestEnv.server().override(path, 200, new String(Files.readAllBytes(Paths.get("stubs/server-data", file)), "UTF-8"));
    }
}
