/*
 * Checks the host-facing methods of Channel, one area per test: event reporting, launch and deep
 * links, config values, monitoring, permissions, routing, battery state, debug switches, language
 * and thread pools. Each test calls a Channel method and then reads the effect back elsewhere. It
 * reads from EventLog entries, from services fetched through ModuleManager, from shared
 * preferences, or from Robolectric shadows of activities and the application. Tests that flip
 * process-wide switches, such as debug, BOE, sandbox or the language, set them back before they
 * end.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;

import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.channel.utils.DebugSdkUtils;
import com.bytedance.ttgame.channel.utils.RouterUtil;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.GameSdkConfigService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.MainInternalService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.base.EventLog;
import app.main.EnvironmentManager;
import app.base.SdkInitParams;
import g.wrapper.core.smartrouter.SmartRouter;
import testsupport.SdkTestEnv;

@RunWith(RobolectricTestRunner.class)
public class HostApiTest {

    /**
     * Empty activity used only as the target class of a registered route, so the started intent's
     * component can be compared by class name.
     */
    public static class RoutedActivity extends Activity {
    }

    /**
     * Scans EventLog from the newest entry backwards and returns the first one whose source and
     * name both match. This way a test sees its own latest event even when earlier calls logged
     * the same name. With no match it throws an AssertionError naming the source and event it
     * looked for.
     */
    private static EventLog.Entry last(String source, String name) {
        List<EventLog.Entry> entries = EventLog.entries();
        for (int i = entries.size() - 1; i >= 0; i--) {
            EventLog.Entry e = entries.get(i);
            if (e.source.equals(source) && e.name.equals(name)) {
                return e;
            }
        }
        throw new AssertionError("no " + source + " event " + name);
    }

    /**
     * Casts the registered IMainInternalService to MainInternalService; any other registered
     * implementation would throw ClassCastException here.
     */
    private static MainInternalService mainService() {
        return (MainInternalService) ModuleManager.INSTANCE.getService(IMainInternalService.class);
    }

    @Test
    public void gameEventsReachTheEventLogWithTheirParams() throws Exception {
        Channel ch = SdkTestEnv.channel();
        // Each of the three reporting calls must end up as an applog entry whose JSON params come
        // through unchanged.
        ch.onEvent("level_up", new JSONObject().put("level", 7));
        ch.onEventWithAdjust("purchase_done", "adj_token", new JSONObject().put("sku", "gem_10"));
        ch.requestTrackSDKEvent("sdk_track", new JSONObject().put("step", "tutorial"));

        assertEquals(7, last("applog", "level_up").params.getInt("level"));
        assertEquals("gem_10", last("applog", "purchase_done").params.getString("sku"));
        assertEquals("tutorial", last("applog", "sdk_track").params.getString("step"));
    }

    @Test
    public void launchEventTellsDeepLinkFromPlainLaunch() throws Exception {
        Channel ch = SdkTestEnv.channel();
        // An activity started without intent data is logged with launch_method enter_launch.
        ch.onLaunchEvent(Robolectric.buildActivity(Activity.class).create().get());
        assertEquals("enter_launch", last("applog", "launch_log").params.getString("launch_method"));

        // A VIEW intent whose URI carries gd_label must yield a launch_log entry with that label
        // and with the full URI as deep_link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mygame://promo?gd_label=spring"));
        ch.onLaunchEvent(Robolectric.buildActivity(Activity.class, link).create().get());
        JSONObject params = last("applog", "launch_log").params;
        assertEquals("spring", params.getString("gd_label"));
        assertEquals("mygame://promo?gd_label=spring", params.getString("deep_link"));
    }

    @Test
    public void gmPatchVersionIsReadBackThroughTheConfigService() throws Exception {
        Channel ch = SdkTestEnv.channel();
        // The patch version set through the channel must be readable both from the config service
        // and from the monitor's common_param event.
        ch.setGMPatchVersion(mainService().getAppContext(), "1.0.7");
        assertEquals("1.0.7", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGMPatchVersion());
        assertEquals("1.0.7", last("monitor", "common_param").params.getString("gm_patch_version"));
    }

    @Test
    public void gameInfoIsStoredAndAnAbsentKeyKeepsItsValue() throws Exception {
        Channel ch = SdkTestEnv.channel();
        Application app = RuntimeEnvironment.getApplication();
        GameSdkConfigService config = (GameSdkConfigService) ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        ch.setGameInfo(app, new JSONObject().put("role_id", "r1").put("server_id", "s1").put("role_name", "Ann"));
        // This call leaves out role_name. role_id and server_id take the new values while
        // role_name keeps "Ann" from the first call, so setGameInfo updates only the keys it is
        // given.
        ch.setGameInfo(app, new JSONObject().put("role_id", "r2").put("server_id", "s2"));
        assertEquals("r2", config.getRoleId());
        assertEquals("s2", config.getServerId());
        assertEquals("Ann", config.getRoleName());
    }

    @Test
    public void monitorStartsWithItsUrlsAndReportsEvents() throws Exception {
        Channel ch = SdkTestEnv.channel();
        Application app = RuntimeEnvironment.getApplication();
        // Runs the monitor module's init directly with the SDK config, which logs monitor_start
        // with the collect and exception URL lists; only their first entries are checked, by
        // suffix.
        new com.bytedance.ttgame.module.monitor.Lifecycle().onInit(new SdkInitParams(app, mainService().getSdkConfig()));
        JSONObject started = last("monitor", "monitor_start").params;
        assertTrue(started.getJSONArray("collect_urls").getString(0).endsWith("/monitor/collect/"));
        assertTrue(started.getJSONArray("exception_urls").getString(0).endsWith("/monitor/collect/c/exception"));

        // The null fourth argument leaves no extra key in the logged params, while metric and
        // category are nested exactly as given.
        ch.monitorEvent("pay_flow", new JSONObject().put("ok", 1), new JSONObject().put("cost", 20), null);
        JSONObject params = last("monitor", "pay_flow").params;
        assertEquals(1, params.getJSONObject("metric").getInt("ok"));
        assertEquals(20, params.getJSONObject("category").getInt("cost"));
        assertFalse(params.has("extra"));
    }

    @Test
    public void permissionAnswerReachesTheListener() {
        Channel ch = SdkTestEnv.channel();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CAMERA is granted up front and RECORD_AUDIO is not, so the channel should ask the system
        // only for the missing permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<int[]> answers = new ArrayList<>();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        ch.requestPermission(activity, asked, (p, results) -> answers.add(results));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestedPermissions.length);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        // Answering the system request for RECORD_AUDIO with DENIED must reach the listener once.
        // The results come in the order first asked: CAMERA granted from the existing grant, then
        // RECORD_AUDIO denied from this answer.
        ch.dispatchPermissionResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, answers.size());
        assertEquals(PackageManager.PERMISSION_GRANTED, answers.get(0)[0]);
        assertEquals(PackageManager.PERMISSION_DENIED, answers.get(0)[1]);

        // When every asked permission is already granted, the listener is called at once without a
        // system request, so answers reaches two straight away.
        ch.requestPermission(activity, new String[]{Manifest.permission.CAMERA}, (p, results) -> answers.add(results));
        assertEquals(2, answers.size());
        assertEquals(PackageManager.PERMISSION_GRANTED, answers.get(1)[0]);
    }

    @Test
    public void deepLinkOpensTheMappedActivity() {
        Channel ch = SdkTestEnv.channel();
        // Maps the path //shop/item to RoutedActivity. The home intent's URL uses the route
        // scheme, so initOnHomeActivity should start that activity.
        SmartRouter.registerRoutes(RuntimeEnvironment.getApplication(),
                Collections.singletonMap("//shop/item", RoutedActivity.class.getName()));
        String url = RouterUtil.routeScheme() + "://shop/item?id=42";
        Activity home = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        ch.initOnHomeActivity(home);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RoutedActivity.class.getName(), started.getComponent().getClassName());
        // The started intent keeps the whole URL, query string included, as its data.
        assertEquals(url, started.getDataString());

        // "https" is not the route scheme, so isRouteMatch rejects it.
        assertFalse(RouterUtil.isRouteMatch("https"));
        // Drains every activity start queued so far, so the null check below sees only what the
        // unknown route opened.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // skip what other start-up work opened
        }
        // A path with no registered mapping opens nothing.
        SmartRouter.route(home, RouterUtil.routeScheme() + "://shop/unknown").open();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void batteryChangeReachesTheCallback() throws Exception {
        Channel ch = SdkTestEnv.channel();
        Application app = RuntimeEnvironment.getApplication();
        List<JSONObject> states = new ArrayList<>();
        // states::add collects each battery state the callback delivers; only the last one is
        // checked.
        ch.batteryRegisterReceiver(app, states::add);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Runs pending main-looper work so the receiver handles the broadcast before it is
        // unregistered.
        SdkTestEnv.idle();
        ch.batteryUnregisterReceiver(app);

        JSONObject state = states.get(states.size() - 1);
        assertEquals(42.0, state.getDouble("level"), 0.001);
        assertTrue(state.getBoolean("charging"));
        // These getters are checked after unregistering and must still report the broadcast's
        // values.
        assertEquals(42.0, ch.getBatteryLevel(app), 0.001);
        assertTrue(ch.isCharging(app));
    }

    @Test
    public void debugSwitchesAreReadBack() {
        Channel ch = SdkTestEnv.channel();
        Application app = RuntimeEnvironment.getApplication();
        // The debug flag is flipped and then put back, leaving the SDK as this test found it.
        boolean wasDebug = ch.isDebugEnable();
        ch.setDebug(app, !wasDebug);
        assertEquals(!wasDebug, ch.isDebugEnable());
        ch.setDebug(app, wasDebug);

        ch.setBoe(app, true, "boe_qa");
        ch.setSandbox(app, true);
        assertTrue(ch.isBOEEnable(app));
        assertTrue(ch.isSandboxEnable(app));
        // setBoe stores its header under KEY_BOE_HEADER. Turning BOE off with a null header
        // removes it, so the "prod" default is read back.
        assertEquals("boe_qa", DebugFlagManager.prefs(app).getString(DebugFlagManager.KEY_BOE_HEADER, "prod"));

        ch.setBoe(app, false, null);
        ch.setSandbox(app, false);
        assertFalse(ch.isBOEEnable(app));
        assertFalse(ch.isSandboxEnable(app));
        assertEquals("prod", DebugFlagManager.prefs(app).getString(DebugFlagManager.KEY_BOE_HEADER, "prod"));

        // At start a BOE switch stored by setBoe stays until the config's boe changes (is_boe_last).
        SharedPreferences prefs = DebugFlagManager.prefs(EnvironmentManager.appContext);
        // commit writes synchronously, so startStopBoe sees both values. With is_boe_last false, a
        // default SdkConfig keeps the stored BOE switch on. With is_boe_last true, the same call
        // turns it off.
        prefs.edit().putBoolean(DebugFlagManager.KEY_BOE, true).putBoolean("is_boe_last", false).commit();
        DebugSdkUtils.startStopBoe(new SdkConfig());
        assertTrue(prefs.getBoolean(DebugFlagManager.KEY_BOE, false));
        prefs.edit().putBoolean("is_boe_last", true).commit();
        DebugSdkUtils.startStopBoe(new SdkConfig());
        assertFalse(prefs.getBoolean(DebugFlagManager.KEY_BOE, true));
    }

    @Test
    public void changeLanguageChangesTheLocale() {
        Channel ch = SdkTestEnv.channel();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // changeLanguage must update the service's current language, the JVM default locale
            // and the locale of contexts passed through changeContextLocale.
            ch.changeLanguage(app, "ja");
            assertEquals("ja", mainService().getCurrentLanguage());
            assertEquals("ja", Locale.getDefault().getLanguage());
            assertEquals("ja", mainService().changeContextLocale(app).getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            // Resets to English so the process-wide default Locale does not leak into later tests.
            ch.changeLanguage(app, "en");
        }
    }

    @Test
    public void tasksRunOnThePoolOfTheirType() throws Exception {
        // Called only so the SDK and its executors are set up; the returned channel is not needed.
        SdkTestEnv.channel();
        // Type 3 and type 1 executors must run tasks on threads whose names start with GFIXED3-
        // and GBACKGROUND- respectively.
        assertTrue(threadOf(3).startsWith("GFIXED3-"));
        assertTrue(threadOf(1).startsWith("GBACKGROUND-"));
    }

    /**
     * Submits a task that returns its own thread name and waits at most five seconds, so a stuck
     * pool fails with TimeoutException instead of hanging.
     */
    private static String threadOf(int type) throws Exception {
        return mainService().getExecutor(type).submit(() -> Thread.currentThread().getName()).get(5, TimeUnit.SECONDS);
    }
}
