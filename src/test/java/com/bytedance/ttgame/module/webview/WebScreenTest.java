/*
 * Robolectric tests of the web page screen. setUp builds a home activity and runs
 * initOnHomeActivity on it. It then waits until the bridge reports LISTED as a safe domain, so
 * common parameters apply from the first test step. opened takes the next started intent, checks
 * that it targets ByteWebActivity, builds it and records it, so closePages can destroy every page
 * left alive. loaded reads the last URL that the page's WebView was told to load. Flags in the URL
 * query drive the title bar, the bottom bar and the orientation.
 */
package com.bytedance.ttgame.module.webview;

import static testsupport.SdkTestEnv.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkTestEnv;

/** The web page screen as a game opens it: IWebViewService.showWebView* -> ByteWebActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    // Hosts from stubs/server-data/gsdk/web/whitelist.json: example.com is listed, not-listed.org is not.
    private static final String LISTED = "https://www.example.com/event";
    private static final String NOT_LISTED = "https://www.not-listed.org/page";

    /**
     * Every page built by opened is kept here for closePages.
     */
    private final List<ActivityController<ByteWebActivity>> pages = new ArrayList<>();
    private Activity home;
    private IWebViewService service;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestEnv.channel().initOnHomeActivity(home);
        service = ModuleManager.INSTANCE.getService(IWebViewService.class);
        // Waits because the whitelist may still be loading after init.
        SdkTestEnv.waitFor(() -> BridgeService.INSTANCE.isSafeDomain(LISTED));
    }

    @After
    public void closePages() {
        for (ActivityController<ByteWebActivity> page : pages) {
            // Pages a test already destroyed are skipped, so each is destroyed once.
            if (!page.get().isDestroyed()) {
                page.pause().stop().destroy();
            }
        }
    }

    private ActivityController<ByteWebActivity> opened() {
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ByteWebActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ByteWebActivity> page = Robolectric.buildActivity(ByteWebActivity.class, started).setup();
        pages.add(page);
        return page;
    }

    private static String loaded(Activity page) {
        return shadowOf(webViewOf(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void whitelistedPageOpensWithCommonParamsAndUrlFlags() {
        // This URL is on the whitelist, so common parameters are appended. hide_title_bar=1 and
        // orientation=landscape are honoured, and os=ios is replaced.
        service.showWebView(home, "Events", LISTED + "?hide_title_bar=1&orientation=landscape&os=ios");
        ByteWebActivity page = opened().get();

        String url = loaded(page);
        // The flags keep their place at the front, and the added parameters follow them.
        assertTrue(url, url.startsWith(LISTED + "?hide_title_bar=1&orientation=landscape&"));
        Uri uri = Uri.parse(url);
        assertEquals("android", uri.getQueryParameter("device_platform"));
        // The caller's os value does not survive: exactly one os parameter remains, set to
        // android.
        assertEquals(Collections.singletonList("android"), uri.getQueryParameters("os"));
        assertEquals("0", uri.getQueryParameter("platform"));
        assertEquals("Events", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(0, page.findViewById(R.id.web_title).getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());
    }

    @Test
    public void otherHostsLoadUnchangedAndOnlyHttpOpens() {
        service.showWebView(home, "Other", NOT_LISTED + "?a=1");
        // A host not on the whitelist is loaded exactly as given, with nothing appended.
        assertEquals(NOT_LISTED + "?a=1", loaded(opened().get()));

        // A non-http scheme starts no activity and shows the invalid-URL toast instead.
        service.showWebView(home, "Bad", "ftp://x");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.gsdk_webview_invalid_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitCallbackRunsWhenTheLastPageCloses() {
        AtomicInteger exits = new AtomicInteger();
        // The exit callback belongs to the first page only; the second page opens on top without
        // one.
        service.showWebViewWithCallback(home, "A", NOT_LISTED, null, exits::incrementAndGet);
        ActivityController<ByteWebActivity> first = opened();
        service.showWebView(home, "B", NOT_LISTED + "?b=1");
        ActivityController<ByteWebActivity> second = opened();

        // Close on the top page finishes both pages at once.
        second.get().findViewById(R.id.btn_close).performClick();
        assertTrue(first.get().isFinishing() && second.get().isFinishing());
        second.pause().stop().destroy();
        // The callback waits for the first page's destruction: none after the second page is
        // destroyed, one after the first.
        assertEquals(0, exits.get());
        first.pause().stop().destroy();
        assertEquals(1, exits.get());
    }

    @Test
    public void flagsApplyAfterEachPageAndOnlyKnownValuesCount() {
        // hide_title_bar=x is not a known value, so the title keeps WRAP_CONTENT, while
        // hide_nav_bar=1 hides the bottom bar.
        service.showWebView(home, "T", NOT_LISTED + "?hide_nav_bar=1&hide_title_bar=x&orientation=portrait");
        ByteWebActivity page = opened().get();
        View bottom = page.findViewById(R.id.web_bottom);
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, page.findViewById(R.id.web_title).getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, page.getRequestedOrientation());

        WebView web = webViewOf(page.getWindow().getDecorView());
        // Completing the first load lets the next loadUrl go through the page's client, which
        // applies the flags of the new URL.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(NOT_LISTED + "?hide_nav_bar=0&orientation=any");
        SdkTestEnv.idle();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // orientation=any maps to SCREEN_ORIENTATION_SENSOR, and hide_nav_bar=0 shows the bottom
        // bar again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, page.getRequestedOrientation());
    }

    @Test
    public void fileAndAppDataUrlsAreRefused() {
        service.showWebView(home, "T", NOT_LISTED);
        ByteWebActivity page = opened().get();
        WebView web = webViewOf(page.getWindow().getDecorView());
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();

        // With back history, a refused local path makes the page go back exactly once and show the
        // invalid-URL toast.
        shadowOf(web).setCanGoBack(true);
        web.loadUrl("/data/data/com.game/files/a.html");
        SdkTestEnv.idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(page.getString(R.string.gsdk_webview_invalid_url), ShadowToast.getTextOfLatestToast());

        // Without back history, a refused file URL finishes the page instead.
        shadowOf(web).setCanGoBack(false);
        web.loadUrl("file:///sdcard/a.html");
        SdkTestEnv.idle();
        assertTrue(page.isFinishing());
    }
}
