// Stands in for the AgentWeb library (com.just.agentweb), which is not served: only the members this SDK
// calls. It puts a real android.webkit.WebView into the given parent, applies the settings and clients,
// loads URLs, goes back and follows the page lifecycle. It draws no progress indicator and has no
// client helper, so useDefaultIndicator() and closeWebViewClientHelper() only move the chain on.
package com.just.agentweb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public final class AgentWeb {

    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface WebLifeCycle {
        void onResume();

        void onDestroy();
    }

    private final CommonBuilder config;
    private final WebView webView;
    private final WebCreator webCreator;
    private final WebLifeCycle webLifeCycle;
    private boolean ready;

    private AgentWeb(CommonBuilder config) {
        this.config = config;
        webView = config.webView != null ? config.webView : new WebView(config.activity);
        webCreator = () -> webView;
        webLifeCycle = new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onDestroy() {
                webView.stopLoading();
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            }
        };
        // As in the library, the WebView sits in its own frame, and the frame goes into the parent.
        FrameLayout frame = new FrameLayout(config.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        config.parent.addView(frame, config.index, config.layoutParams);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /** Goes one page back in the WebView history; false when there is none. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private void ready() {
        if (ready) {
            return;
        }
        ready = true;
        if (config.settings != null) {
            config.settings.toSetting(webView);
            if (config.settings instanceof AbsAgentWebSettings) {
                ((AbsAgentWebSettings) config.settings).bindAgentWebSupport(this);
            }
        }
        if (config.securityType == SecurityType.STRICT_CHECK) {
            // Interfaces old system WebViews expose to every page, and file pages reading other files.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            WebSettings settings = webView.getSettings();
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (config.webViewClient != null) {
            webView.setWebViewClient(config.webViewClient);
        }
        if (config.webChromeClient != null) {
            webView.setWebChromeClient(config.webChromeClient);
        }
    }

    public static final class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            return new IndicatorBuilder(new CommonBuilder(activity, parent, index, lp));
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            return setAgentWebParent(parent, -1, lp);
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder common;

        IndicatorBuilder(CommonBuilder common) {
            this.common = common;
        }

        public CommonBuilder useDefaultIndicator() {
            return common;
        }
    }

    public static final class CommonBuilder {
        private final Activity activity;
        private final ViewGroup parent;
        private final int index;
        private final ViewGroup.LayoutParams layoutParams;
        private WebView webView;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private IAgentWebSettings<?> settings;
        private SecurityType securityType = SecurityType.DEFAULT_CHECK;

        CommonBuilder(Activity activity, ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            this.activity = activity;
            this.parent = parent;
            this.index = index;
            this.layoutParams = lp;
        }

        /** The WebView to use; null lets AgentWeb create a plain one. */
        public CommonBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings<?> settings) {
            this.settings = settings;
            return this;
        }

        public CommonBuilder closeWebViewClientHelper() {
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            this.securityType = type;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /** Applies the settings, the security check and the clients to the WebView (once). */
        public PreAgentWeb ready() {
            agentWeb.ready();
            return this;
        }

        /** Loads the URL (an empty one loads nothing) and returns the same AgentWeb on every call. */
        public AgentWeb go(String url) {
            agentWeb.ready();
            if (!TextUtils.isEmpty(url)) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
