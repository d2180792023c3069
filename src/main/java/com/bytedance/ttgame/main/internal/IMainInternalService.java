package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebViewClient;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The SDK core as the modules see it: app context, config, identity, event logs and shared
 * helpers.
 */
public interface IMainInternalService extends IModuleApi {
    /** The application context. */
    Context getAppContext();

    /** The device id issued by the SDK server, or "" before registration. */
    String getDeviceId();

    /** The install id issued by the SDK server, or "" before registration. */
    String getInstallId();

    String getPangoLinkChannel(Context context);

    /**
     * Answers through callback rather than returning. A failed check comes back in
     * EmulatorResult's errorCode and errorMsg.
     */
    void isEmulator(ICallback<EmulatorResult> callback);

    SdkConfig getSdkConfig();

    String getApplogSession();

    void sendLog(String event, JSONObject eventParams);

    void monitorCommonLog(String event, JSONObject params);

    String getCurrentLanguage();

    Context changeContextLocale(Context context);

    IAgentWebSettings<?> generateWebSettings();

    WebViewClient newSslWebViewClient();

    Timber.DebugTree newThreadAwareDebugTree();

    /**
     * Declared from least to most severe, so ordinal() rises with severity; keep this order.
     */
    enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }
}
