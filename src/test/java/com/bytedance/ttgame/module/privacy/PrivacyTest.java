/*
 * Robolectric tests of the privacy consent flow. privacyProtection on a plain host activity starts
 * PrivacyActivity, which open builds from the started intent. Agree and Disagree then report
 * through the one shared callback, which stores the Boolean in answer. setUp forces protection on,
 * portrait orientation and a not-agreed pref. tearDown puts the two SdkConfig fields back, because
 * that config object outlives the test. The helpers lay out the consent list to read item text,
 * read the button row's orientation, and dig out the protocol WebView.
 */
package com.bytedance.ttgame.module.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.SharedPrefsUtil;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.privacy.api.IPrivacyService;
import com.bytedance.ttgame.module.privacy.ui.PrivacyActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.SdkTestEnv;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    /**
     * Both callback methods store the value here, so the tests check the Boolean itself, not which
     * method delivered it.
     */
    private final AtomicReference<Boolean> answer = new AtomicReference<>();
    private final ICallback<Boolean> callback = new ICallback<Boolean>() {
        @Override
        public void onSuccess(Boolean agreed) {
            answer.set(agreed);
        }

        @Override
        public void onFailed(Boolean agreed) {
            answer.set(agreed);
        }
    };
    private SdkConfig config;
    private boolean savedProtection;
    private String savedOrientation;
    private IPrivacyService privacy;
    private Activity game;

    @Before
    public void setUp() {
        SdkTestEnv.channel();
        config = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        // Saved so tearDown can restore the shared config after the test changes it.
        savedProtection = config.isNeedPrivacyProtection;
        savedOrientation = config.screenOrientation;
        config.isNeedPrivacyProtection = true;
        config.screenOrientation = "sensorPortrait";
        privacy = ModuleManager.INSTANCE.getService(IPrivacyService.class);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Reset so each test starts not agreed, which makes privacyProtection open the consent
        // screen.
        SharedPrefsUtil.putBoolean("is_agree_privacy_protection", false, game);
    }

    @After
    public void tearDown() {
        config.isNeedPrivacyProtection = savedProtection;
        config.screenOrientation = savedOrientation;
    }

    @Test
    public void agreeClosesTheScreenAndIsRemembered() {
        PrivacyActivity screen = open("We keep your device id.");
        assertEquals("We keep your device id.", item(screen, 0).getText().toString());
        // In portrait the agree and disagree buttons sit in a vertical row.
        assertEquals(LinearLayout.VERTICAL, buttonRow(screen));
        screen.findViewById(R.id.btn_agree).performClick();
        assertTrue(screen.isFinishing());
        // getAndSet(null) clears the answer, so the next check proves a fresh callback rather than
        // this one.
        assertEquals(Boolean.TRUE, answer.getAndSet(null));
        // Once agreed, the call answers TRUE at once and starts no activity, as the next line
        // checks.
        privacy.privacyProtection(game, "again", callback);
        assertEquals(Boolean.TRUE, answer.get());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void disagreeOnLandscapeWithBuiltInTextThenProtectionOff() {
        config.screenOrientation = "sensorLandscape";
        // An empty text makes the screen show the built-in first item from resources.
        PrivacyActivity screen = open("");
        assertEquals(screen.getString(R.string.gsdk_privacy_protection_item_first), item(screen, 0).getText().toString());
        assertEquals(LinearLayout.HORIZONTAL, buttonRow(screen));
        screen.findViewById(R.id.btn_disagree).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Boolean.FALSE, answer.get());
        // A disagreement is not stored as consent.
        assertFalse(privacy.isAgreedPrivacyProtection(game));
        config.isNeedPrivacyProtection = false;
        // With protection switched off, isAgreedPrivacyProtection reports true even though the
        // user disagreed.
        assertTrue(privacy.isAgreedPrivacyProtection(game));
        privacy.privacyProtection(game, "text", callback);
        assertEquals(Boolean.TRUE, answer.get());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void protocolPageOpensFromConsentScreenAndBackReturns() {
        ICloudService cloud = ModuleManager.INSTANCE.getService(ICloudService.class);
        // The cloud info must be loaded first, because it supplies the two URLs the protocol page
        // shows.
        cloud.loadCloudInfo();
        SdkTestEnv.waitFor(cloud::isRequestSuccess);
        PrivacyActivity screen = open(null);
        WebView page = openProtocol(screen);
        assertEquals(cloud.userProtocolUrl(), shadowOf(page).getLastLoadedUrl());
        // rb_two switches the page to the privacy policy URL and rb_one back to the user protocol.
        screen.findViewById(R.id.rb_two).performClick();
        assertEquals(cloud.privatePolicyUrl(), shadowOf(page).getLastLoadedUrl());
        screen.findViewById(R.id.rb_one).performClick();
        assertEquals(cloud.userProtocolUrl(), shadowOf(page).getLastLoadedUrl());
        // A page whose certificate is invalid is not loaded, even when the user taps continue.
        AtomicReference<String> ssl = new AtomicReference<>();
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override public void proceed() { ssl.set("proceed"); }
            @Override public void cancel() { ssl.set("cancel"); }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, cloud.userProtocolUrl()));
        // Tapping the positive button of the shown dialog still ends in cancel() on the handler.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SdkTestEnv.idle();
        assertEquals("cancel", ssl.get());
        // Back while the protocol page is open returns to the consent view: webview_parent is gone
        // and btn_agree is present again.
        screen.onBackPressed();
        SdkTestEnv.idle();
        assertNull(screen.findViewById(R.id.webview_parent));
        assertNotNull(screen.findViewById(R.id.btn_agree));
        openProtocol(screen);
        // img_back has the same effect as Back on the protocol page.
        screen.findViewById(R.id.img_back).performClick();
        SdkTestEnv.idle();
        assertNull(screen.findViewById(R.id.webview_parent));
        assertNotNull(screen.findViewById(R.id.btn_agree));
        // The consent screen waits for Agree or Disagree: Back does not close it unanswered.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    private static WebView openProtocol(Activity screen) {
        // Item 1 of the consent list opens the protocol page; idle lets it attach before the view
        // lookup.
        item(screen, 1).performClick();
        SdkTestEnv.idle();
        // AgentWeb puts its WebView into a frame inside webview_parent.
        ViewGroup parent = screen.findViewById(R.id.webview_parent);
        // The cast chain assumes this exact nesting and throws ClassCastException or
        // NullPointerException if it changes.
        return (WebView) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
    }

    private PrivacyActivity open(String text) {
        privacy.privacyProtection(game, text, callback);
        // Builds the screen from the intent the host just started, so privacyProtection must have
        // started one.
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        SdkTestEnv.idle();
        return screen;
    }

    private static TextView item(Activity screen, int index) {
        // RecyclerView creates its child views only after measure and layout, so a fixed 480 by
        // 800 pass runs first. getChildAt returns null for an index past the laid-out children.
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return (TextView) list.getChildAt(index);
    }

    private static int buttonRow(Activity screen) {
        // Reads the orientation of the LinearLayout holding the agree button; the cast fails if
        // that parent changes type.
        return ((LinearLayout) screen.findViewById(R.id.btn_agree).getParent()).getOrientation();
    }
}
