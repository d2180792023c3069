/*
 * Robolectric tests that drive the JS bridge the way a page does. setUp builds a home activity
 * and, for only the first test run in the class loader, initialises the SDK channel and waits for
 * the domain whitelist. page builds a WebView on PageClientBase; call hands it a bridge URL and
 * parses the JavaScript answer the bridge evaluates. The tests cover the web screen's built-in
 * methods, clipboard access by whitelist, parameter binding for a registered module, image saving
 * from the test server, and fetching, refreshing and saved copies of the whitelist.
 */
package app.main;

import static testsupport.SdkTestEnv.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.webview.ByteWebActivity;
import com.bytedance.ttgame.module.webview.api.IWebViewService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.wrapper.bridge.authjsbridge.BridgeRegistry;
import app.wrapper.bridge.authjsbridge.BridgeResult;
import app.wrapper.bridge.authjsbridge.JsBridgeContext;
import app.wrapper.bridge.authjsbridge.JsBridgeResult;
import testsupport.SdkTestEnv;

/** Pages calling the JS bridge: bridge URL -> page client -> AuthJsBridge -> answer JS in the page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDispatchTest {
    // 127.0.0.1 is listed in stubs/server-data/gsdk/web/whitelist.json, not-listed.org is not.
    private static final String PAGE = "http://127.0.0.1:8765/page.html";
    private static final String OTHER = "https://www.not-listed.org/page";
    /**
     * Static so SDK init and the whitelist wait happen once; later tests reuse that state.
     */
    private static boolean started;
    private Activity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(Activity.class).setup().get();
        if (!started) {
            started = true;
            // Cleared first so the wait below ends on this init's fetch, not on a list left from
            // before.
            DomainWhitelist.whitelist = null;
            SdkTestEnv.channel().initOnHomeActivity(home);
            SdkTestEnv.waitFor(() -> DomainWhitelist.whitelist != null);
        }
    }

    private WebView page(String url) {
        WebView webView = new WebView(home);
        // The URL loaded here decides a page's privilege: the same call from page(OTHER) is
        // refused in the clipboard test.
        webView.setWebViewClient(new PageClientBase());
        webView.loadUrl(url);
        return webView;
    }

    /** The page navigates to a bridge URL; returns the answer it receives under its callback id. */
    private static JSONObject call(WebView webView, String func, String params, String id) throws JSONException {
        // func and callback_id go in as they are; params is URI-encoded JSON and left out when
        // null, as for getAppInfo.
        String url = "bytedance://dispatch_message/?func=" + func + "&callback_id=" + id
                + (params == null ? "" : "&params=" + Uri.encode(params));
        // true means the client took the URL as a bridge call instead of navigating to it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        // Matching on the quoted id skips answers left from earlier calls on the same WebView.
        String prefix = "window.JSBridge&&window.JSBridge.onCallback(" + JSONObject.quote(id) + ",";
        SdkTestEnv.waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith(prefix));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Drops the prefix and the final ")" to leave the answer JSON: for id a1,
        // onCallback("a1",{...}) yields {...}.
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    @Test
    public void pageInTheWebScreenCallsTheBridge() throws Exception {
        // showWebView starts the web screen from home; building the activity from that recorded
        // intent gives it the same extras.
        ModuleManager.INSTANCE.getService(IWebViewService.class).showWebView(home, "Start", PAGE);
        ActivityController<ByteWebActivity> controller =
                Robolectric.buildActivity(ByteWebActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ByteWebActivity screen = controller.get();
        WebView web = webViewOf(screen.getWindow().getDecorView());

        JSONObject info = call(web, "getAppInfo", null, "a1");
        // Top-level code 1 marks success, and the method's payload is under data.
        assertEquals(1, info.getInt("code"));
        assertEquals("android", info.getJSONObject("data").getString("device_platform"));
        // setTitle must reach the screen's title view and close must finish the screen.
        assertEquals(1, call(web, "setTitle", "{\"title\":\"From page\"}", "t1").getInt("code"));
        assertEquals("From page", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, call(web, "close", null, "c1").getInt("code"));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void clipboardNeedsContentAndAListedPage() throws Exception {
        WebView listed = page(PAGE);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // setClipboardData gives its own outcome in data.code: 1 when copied, 0 for empty content.
        assertEquals(1, call(listed, "setClipboardData", "{\"content\":\"code-123\"}", "k1").getJSONObject("data").getInt("code"));
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0, call(listed, "setClipboardData", "{\"content\":\"\"}", "k2").getJSONObject("data").getInt("code"));

        // A non-listed page is refused before the method runs: code -1, msg noPrivilege, and the
        // clipboard still holds code-123.
        JSONObject denied = call(page(OTHER), "setClipboardData", "{\"content\":\"other\"}", "k3");
        assertEquals(-1, denied.getInt("code"));
        assertEquals("noPrivilege", denied.getString("msg"));
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    public static class EchoModule {
        @BridgeMethod(value = "test.echo", sync = "SYNC", privilege = "protected")
        public BridgeResult echo(@BridgeContext JsBridgeContext context, @BridgeParam("n") int n,
                                 @BridgeParam("s") String s, @BridgeParam("on") Boolean on,
                                 @BridgeParam("absent") long absent, @BridgeParam("obj") JSONObject obj,
                                 @BridgeParam(BridgeKeys.ALL_PARAMS_KEY) JSONObject all) throws JSONException {
            // Traced with the test's params: n arrives as "41" and binds as int 41, giving 42; s
            // arrives as 7 and binds as "7"; absent is not sent and binds as 0; all receives the
            // whole params object with its 4 keys; the context carries the page's activity.
            return BridgeResult.Companion.success(new JSONObject().put("n", n + 1).put("s", s).put("on", on)
                    .put("absent", absent).put("k", obj.getInt("k")).put("all", all.length())
                    .put("activity", context.getActivity() == null ? "none" : "set"), "echo");
        }

        @BridgeMethod("test.later")
        public void later(@BridgeContext JsBridgeContext context) {
            // Answers through the context instead of a return value; a cancel answer carries code
            // -3.
            context.callback(JsBridgeResult.Companion.createCancel("later", new JSONObject()));
        }
    }

    @Test
    public void paramsAreFilledByNameAndTypeOnAListedPage() throws Exception {
        WebView listed = page(PAGE);
        // Registering on this WebView makes test.echo and test.later callable from this page.
        BridgeRegistry.INSTANCE.register(new EchoModule(), listed);
        JSONObject data = call(listed, "test.echo", "{\"n\":\"41\",\"s\":7,\"on\":true,\"obj\":{\"k\":5}}", "e1")
                .getJSONObject("data");
        assertEquals("{\"n\":42,\"s\":\"7\",\"on\":true,\"absent\":0,\"k\":5,\"all\":4,\"activity\":\"set\"}", data.toString());
        // An unregistered func is answered with code 0 rather than left unanswered, so the wait in
        // call still ends.
        assertEquals(-3, call(listed, "test.later", null, "e2").getInt("code"));
        assertEquals(0, call(listed, "no.such.method", null, "e3").getInt("code"));
        assertTrue(call(listed, "getGpuInfo", null, "g1").getJSONObject("data").has("maxTextureSize"));
        // getGpuInfo and gallery are built-in methods; gallery loads its image from the test
        // server.
        assertEquals(1, call(listed, "gallery", "{\"image_list\":[\"" + SdkTestEnv.server().url() + "img/sample.png\"]}", "p1")
                .getJSONObject("data").getInt("code"));
    }

    @Test
    public void saveImageSavesTheServedFile() throws Exception {
        String base = SdkTestEnv.server().url();
        // saveImage downloads from the test server and answers with the saved file's path under
        // data.
        JSONObject answer = call(page(PAGE), "saveImage", "{\"url\":\"" + base + "img/sample.png\"}", "s1");
        assertEquals(1, answer.getInt("code"));
        byte[] saved = Files.readAllBytes(new File(answer.getJSONObject("data").getString("path")).toPath());
        // Bytes 1 to 3 of a PNG file are the ASCII letters PNG, so this shows the served image
        // itself was written.
        assertEquals("PNG", new String(saved, 1, 3, StandardCharsets.US_ASCII));
        // A URL the server does not have yields code 0.
        assertEquals(0, call(page(PAGE), "saveImage", "{\"url\":\"" + base + "img/missing.png\"}", "s2").getInt("code"));
    }

    @Test
    public void whitelistIsFetchedSavedAndRefreshed() {
        // Subdomains of a listed host pass; a host that only starts with a listed name and ends in
        // another domain does not.
        assertTrue(DomainWhitelist.whitelist.contains("127.0.0.1"));
        assertTrue(BridgeService.INSTANCE.isSafeDomain("https://events.www.example.com/a"));
        assertFalse(BridgeService.INSTANCE.isSafeDomain("https://www.example.com.not-listed.org/"));
        // A listed entry's dots are dots, not any character.
        assertFalse(BridgeService.INSTANCE.isSafeDomain("https://wwwxexample.com/"));

        // Serves a new list with one more host; waiting until that host passes shows the refetched
        // list is in use.
        SdkTestEnv.server().override("/gsdk/web/whitelist", 200, "{\"code\":0,\"message\":\"success\",\"data\":"
                + "{\"whiteList\":[\"www.example.com\",\"127.0.0.1\",\"*.example.net\",\"games.example.org\"]}}");
        BridgeService.INSTANCE.getWhiteList(false);
        SdkTestEnv.waitFor(() -> BridgeService.INSTANCE.isSafeDomain("https://games.example.org/"));
        SdkTestEnv.server().override("/gsdk/web/whitelist", 200, null);

        // With no list in memory (a new process before its fetch) the saved copy answers.
        List<String> fetched = DomainWhitelist.whitelist;
        // The finally puts the fetched list back even if the wait fails, so later tests still see
        // it.
        DomainWhitelist.whitelist = null;
        try {
            SdkTestEnv.waitFor(() -> BridgeService.INSTANCE.isSafeDomain("https://games.example.org/"));
            assertTrue(BridgeService.INSTANCE.hasWhiteList());
        } finally {
            DomainWhitelist.whitelist = fetched;
        }
    }
}
