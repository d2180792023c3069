/*
 * Builds the settings object for the web library. After the library's default setup, it adjusts
 * rendering and layout by Android version, enables wide-viewport overview mode, and appends an SDK
 * tag with a version to the user agent. The version comes from the SDK config service, using
 * getSdkVersion when isCnFlavor is true and getGlobalSdkVersion otherwise.
 */
package app.main;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;

/**
 * web配置
 */
public class WebSettingsFactory {

    public static IAgentWebSettings createSettings() {
        return new AbsAgentWebSettings() {
            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                // super runs first so the changes below override the defaults it applies.
                super.toSetting(webView);
                WebSettings settings = getWebSettings();
                // Only on API 19 is the view switched to software layer rendering.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // TEXT_AUTOSIZING exists only from API 19, so older versions keep NORMAL.
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } else {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                }

                // Together these lay the page out at its declared viewport width and zoom out so
                // the whole page fits on screen.
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);

                String orgUA = settings.getUserAgentString();
                settings.setUserAgentString(appendSdkVersion(orgUA));
                return this;
            }

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {

            }
        };
    }

    /**
     * 添加sdk版本号
     */
    private static String appendSdkVersion(String orgUA) {
        // Example: a user agent ending in "Mobile" becomes "... Mobile BDGameSDK/" followed by the
        // version string. orgUA must not be null, since new StringBuilder(null) throws
        // NullPointerException.
        final StringBuilder sb = new StringBuilder(orgUA);
        sb.append(" ").append("BDGameSDK").append("/");
        if (FlavorUtilKt.isCnFlavor()) {
            sb.append(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion());
        } else {
            sb.append(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());
        }
        return sb.toString();
    }

}
