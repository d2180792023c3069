/*
 * Robolectric tests that drive the game-info and notice services from ModuleManager against the
 * stub HTTP server in SdkTestEnv. They check both what the callbacks receive and what the server
 * recorded. Each service call is asynchronous: an Answer or Notices object collects the result,
 * and SdkTestEnv.waitFor polls its done() until a success or a failure lands. A test that
 * overrides a server path puts the stub file's body back in a finally block, so later tests see
 * the usual data. The helpers last, count and logs read the server's request log and EventLog, so
 * a test can compare counts taken before and after a call.
 */
package com.bytedance.ttgame.module.gameinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.Notice;
import com.bytedance.ttgame.module.notice.api.NoticeFetchError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.EventLog;
import g.base.SharedPrefsUtil;
import testsupport.SdkTestEnv;

@RunWith(RobolectricTestRunner.class)
public class GameInfoNoticeTest {

    /**
     * Shared-preferences key for the cached country code; tests clear it or set it to steer which
     * region the notice request uses.
     */
    private static final String COUNTRY_KEY = "gsdk_location_country_code";

    private Context app;
    private IGameInfoService gameInfo;

    /**
     * Holds one game-info result. The fields are volatile because the callback can run on another
     * thread than the test's polling loop. done() turns true once either field is non-null, so a
     * success delivered with null data would never count as done.
     */
    static class Answer<T> implements IGameInfoService.GetGameInfoCallback<T> {
        volatile T data;
        volatile GameInfoError error;

        @Override public void onSuccess(T data) { this.data = data; }
        @Override public void onFail(GameInfoError error) { this.error = error; }
        boolean done() { return data != null || error != null; }
    }

    /**
     * Same pattern as Answer, for notice fetches.
     */
    static class Notices implements INoticeService.FetchNoticesCallback {
        volatile List<Notice> notices;
        volatile NoticeFetchError error;

        @Override public void onSuccess(List<Notice> notices) { this.notices = notices; }
        @Override public void onFail(NoticeFetchError error) { this.error = error; }
        boolean done() { return notices != null || error != null; }
    }

    @Before
    public void setUp() {
        // Runs first so the modules exist before the service lookup below.
        SdkTestEnv.channel();
        app = RuntimeEnvironment.getApplication();
        gameInfo = ModuleManager.INSTANCE.getService(IGameInfoService.class);
    }

    @Test
    public void serverListArrivesWithItsServers() {
        // The count is taken before the call, so the wait at the end passes only once a new
        // success event has been logged.
        long successLogs = logs("get_serverlist_success", null);
        ServerList list = serverList("1.2.0").data;
        assertEquals(3, list.getServers().size());
        assertEquals("Dawn", list.getServers().get(0).getServerName());
        assertEquals("127.0.0.1", list.getServers().get(0).getPingAddr());
        // last returns the newest matching request line, which here is the one this call just
        // made.
        assertTrue(last("GET /gameinfo/server_list").contains("game_version=1.2.0"));
        // Awaited rather than asserted at once, because the event may be logged after the callback
        // has fired.
        SdkTestEnv.waitFor(() -> logs("get_serverlist_success", null) > successLogs);
    }

    @Test
    public void rolesAndServersWithRolesArrive() {
        Answer<RoleList> roles = new Answer<>();
        gameInfo.getRoleList(roles);
        SdkTestEnv.waitFor(roles::done);
        assertEquals("Aria", roles.data.getRoles().get(0).getRoleName());
        Answer<ServerRoleList> both = new Answer<>();
        gameInfo.getServerAndRoleList("1.2.0", both);
        SdkTestEnv.waitFor(both::done);
        assertEquals(3, both.data.getServers().size());
        assertEquals(2, both.data.getRoles().get(1).getServerId());
    }

    @Test
    public void nonzeroServerCodeAndHttpErrorArriveAsFailures() throws Exception {
        String path = "/gameinfo/server_list";
        // HTTP 200 with a nonzero code in the body still arrives as a failure, carrying the body's
        // code and message.
        SdkTestEnv.server().override(path, 200, "{\"code\":20003,\"message\":\"version closed\",\"data\":null}");
        try {
            GameInfoError error = serverList("0.9.0").error;
            assertEquals(Integer.valueOf(20003), error.getCode());
            assertEquals("version closed", error.getMessage());
            // The fail event records the server code as its error_code parameter.
            SdkTestEnv.waitFor(() -> logs("get_serverlist_fail", "20003") > 0);
            // With an HTTP error status and an empty body, the status itself becomes the error
            // code.
            SdkTestEnv.server().override(path, 503, "");
            assertEquals(Integer.valueOf(503), serverList("0.9.0").error.getCode());
            // An answer that cannot be read fails the request in transport, to its own callback.
            SdkTestEnv.server().override(path, 200, "not json");
            // Here the HTTP status is 200, yet the code reported is -1 rather than any value from
            // the body.
            assertEquals(Integer.valueOf(-1), serverList("0.9.0").error.getCode());
        } finally {
            restore(path, "gameinfo/server_list.json");
        }
    }

    @Test
    public void pingMethodMeasuresLocalhost() {
        // pingMethod returns the time in milliseconds as a string; parseFloat would throw if it
        // were not numeric. An empty address gives "" instead.
        float ms = Float.parseFloat(gameInfo.pingMethod("127.0.0.1", 1, 1000));
        assertTrue(ms >= 0 && ms < 1000);
        assertEquals("", gameInfo.pingMethod("", 1, 1000));
    }

    @Test
    public void pingServerListReportsEachServerAndFlagsTheLast() {
        // Synchronized because ping reports can arrive on worker threads.
        List<Object[]> reports = Collections.synchronizedList(new ArrayList<>());
        List<ServerInfo> servers = serverList("1.2.0").data.getServers();
        // Each report stores the server, its error and the isLast flag in that order, which the
        // loop below indexes as 0, 1 and 2.
        gameInfo.pingServerList(servers, (server, error, isLast) -> reports.add(new Object[]{server, error, isLast}));
        // A second batch asked for before the first has reported is refused.
        List<Object> refused = Collections.synchronizedList(new ArrayList<>());
        // Issued while the first batch is still pinging; its callback only records servers, so any
        // report at all would show up.
        gameInfo.pingServerList(servers, (server, error, isLast) -> refused.add(server));
        // Three reports, one for each server in the stub list.
        SdkTestEnv.waitFor(() -> reports.size() == 3);
        for (int i = 0; i < 3; i++) {
            ServerInfo server = (ServerInfo) reports.get(i)[0];
            GameInfoError error = (GameInfoError) reports.get(i)[1];
            // Only index 2, the third report, may carry isLast true; this also assumes the reports
            // arrive in list order.
            assertEquals(i == 2, reports.get(i)[2]);
            if (server.getPingAddr().isEmpty()) {
                // A server with an empty ping address is not pinged, and its report carries code
                // 112.
                assertEquals(Integer.valueOf(112), error.getCode());
                assertEquals("ip is empty", error.getMessage());
            } else {
                // Reached: a measured time (at least 1 ms) gives 0.
                assertTrue(server.getTime() > 0 && server.getTime() < 1000);
                assertEquals(Integer.valueOf(0), error.getCode());
            }
        }
        // Checked only after the first batch has finished, so a late report from the refused batch
        // would have had time to appear.
        assertTrue(refused.isEmpty());
    }

    @Test
    public void noticesForASceneArrive() {
        // A mutable HashMap is used because the service writes game_language into the caller's
        // map, as the last assertion checks.
        Map<String, String> params = params("scene", "login", "game_region", "JP");
        Notices answer = fetch(params);
        assertNull(answer.error);
        assertEquals(2, answer.notices.size());
        assertEquals("Welcome back", answer.notices.get(0).getTitle());
        String request = last("GET /notice/list");
        // The request line doubles as the failure message, so a mismatch shows the full query.
        assertTrue(request, request.contains("scene=login") && request.contains("game_region=JP")
                && request.contains("platform=android"));
        assertFalse(params.get("game_language").isEmpty());
    }

    @Test
    public void missingSceneFailsWithParameterError() {
        Notices answer = new Notices();
        // No wait is needed: without a scene, the error reaches the callback before fetchNotices
        // returns.
        notices().fetchNotices(app, new HashMap<>(), answer);
        assertEquals(-80001, answer.error.getCode());
        assertEquals(app.getString(R.string.gsdk_notice_param_error), answer.error.getMessage());
    }

    @Test
    public void regionFallsBackToLocationByIpThenToTheCachedCountry() {
        ILocationCommonService location = ModuleManager.INSTANCE.getService(ILocationCommonService.class);
        // An empty cached country, together with no location info, forces the IP lookup.
        SharedPrefsUtil.putString(COUNTRY_KEY, "", app);
        assertNull(location.getLocationInfo(app));
        // The lookup count is taken first so the test can require exactly one more lookup.
        long lookups = count("GET /location/ip");
        assertNull(fetch(params("scene", "login")).error);
        assertTrue(last("GET /notice/list").contains("game_region=SG"));
        assertEquals(lookups + 1, count("GET /location/ip"));
        // The lookup result is kept as location info, which is where the SG region came from.
        assertEquals("SG", location.getLocationInfo(app).getCountryCode());

        // With a cached country set, it is used as the region, and the lookup count stays at its
        // earlier value.
        SharedPrefsUtil.putString(COUNTRY_KEY, "KR", app);
        assertNull(fetch(params("scene", "login")).error);
        assertTrue(last("GET /notice/list").contains("game_region=KR"));
        assertEquals(lookups + 1, count("GET /location/ip"));
    }

    @Test
    public void failedLocationLookupIsANetworkError() throws Exception {
        SharedPrefsUtil.putString(COUNTRY_KEY, "", app);
        // A 500 from the location endpoint fails the fetch before any notice request is made.
        SdkTestEnv.server().override("/location/ip", 500, "");
        try {
            NoticeFetchError error = fetch(params("scene", "login")).error;
            // -1 is reported together with the network-unavailable string resource.
            assertEquals(-1, error.getCode());
            assertEquals(app.getString(R.string.gsdk_notice_notwork_unavailable), error.getMessage());
        } finally {
            restore("/location/ip", "location/ip.json");
        }
    }

    /**
     * Blocks until the callback has answered, then returns the filled Answer.
     */
    private Answer<ServerList> serverList(String gameVersion) {
        Answer<ServerList> answer = new Answer<>();
        gameInfo.getServerList(gameVersion, answer);
        SdkTestEnv.waitFor(answer::done);
        return answer;
    }

    private INoticeService notices() {
        return ModuleManager.INSTANCE.getService(INoticeService.class);
    }

    /**
     * Blocks like serverList; the params map passed in can be changed by the service.
     */
    private Notices fetch(Map<String, String> params) {
        Notices answer = new Notices();
        notices().fetchNotices(app, params, answer);
        SdkTestEnv.waitFor(answer::done);
        return answer;
    }

    /**
     * Reads the arguments as key/value pairs: params("scene", "login", "game_region", "JP") gives
     * two entries. An odd count throws at keysAndValues[i + 1].
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Keeps overwriting found, so the last match wins. With no match it returns "", which makes a
     * contains check fail instead of throw.
     */
    private static String last(String prefix) {
        String found = "";
        for (String request : SdkTestEnv.server().requests()) {
            if (request.startsWith(prefix)) {
                found = request;
            }
        }
        return found;
    }

    /**
     * Counts the recorded requests whose line starts with the prefix, such as "GET /location/ip".
     */
    private static long count(String prefix) {
        return SdkTestEnv.server().requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    /**
     * Matches entries whose name contains the given name. A null errorCode matches any entry;
     * otherwise the error_code parameter must equal it, and optString yields "" when that
     * parameter is absent.
     */
    private static long logs(String name, String errorCode) {
        return EventLog.entries().stream().filter(e -> e.name.contains(name)
                && (errorCode == null || errorCode.equals(e.params.optString("error_code")))).count();
    }

    /**
     * Reads the stub body from stubs/server-data relative to the working directory and serves it
     * again with status 200.
     */
    private static void restore(String path, String file) throws Exception {
        SdkTestEnv.server().override(path, 200, new String(
                Files.readAllBytes(Paths.get("stubs/server-data", file)), StandardCharsets.UTF_8));
    }
}
