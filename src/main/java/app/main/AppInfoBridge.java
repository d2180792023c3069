/*
 * Serves web-page bridge calls for app and device details, event logging and A/B experiments.
 * getAppInfo first asks the guard held by BridgeHandlerBase whether the caller is allowed, then
 * has fillDeviceInfo build one flat JSON object from system properties, locale and the services
 * fetched through ModuleManager. sendLogV3 forwards an event name and a JSON parameter string to
 * AppLogger and reports the outcome as a code of 1 or 0 inside a success result. The experiment
 * calls pass their arguments to the A/B test service and return a success result.
 */
package app.main;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.bridge.base.BridgeService;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.AppInfoUtils;
import app.wrapper.bridge.authjsbridge.JsBridgeContext;
import app.wrapper.bridge.authjsbridge.JsBridgeResult;
import app.wrapper.common_business.applog_global.AppLogger;
import app.wrapper.common_business.device_register_global.DeviceRegisterInfo;

import static app.main.BridgeKeys.ALL_PARAMS_KEY;
import static app.main.BridgeKeys.CODE_KEY;
import static app.main.BridgeKeys.ERROR;
import static app.main.BridgeKeys.NO_PRIVILEGE;
import static app.main.BridgeKeys.SUCCESS;

public class AppInfoBridge extends BridgeHandlerBase {
    private static final String logTag = AppInfoBridge.class.getSimpleName();
    /**
     * Lets a caller supply the guard that getAppInfo consults; the public no-argument constructor
     * passes SafeUrlChecker.INSTANCE.
     */
    protected AppInfoBridge(@NotNull BridgeHandlerGuard guard) {
        super(guard);
    }
    public AppInfoBridge() {
        this(SafeUrlChecker.INSTANCE);
    }

    @BridgeMethod(value = "getAppInfo", sync = "SYNC", privilege = "public")
    public @NotNull
    JsBridgeResult getAppInfo(@BridgeContext JsBridgeContext bridgeContext) {
        // The privilege check runs before any data is gathered, so a refused caller gets a fail
        // result with the NO_PRIVILEGE message and no device details.
        if (!guard.checkPrivilege(bridgeContext)) {
            return BridgeResults.failResult(NO_PRIVILEGE);
        }
        JSONObject appInfo = new JSONObject();
        try {
            // The activity also serves as the Context for the display metrics; a JSONException
            // thrown outside fillDeviceInfo's inner try ends up in the catch below as a plain
            // error result.
            fillDeviceInfo(bridgeContext, appInfo,
                    guard.checkPrivilege(bridgeContext),
                    bridgeContext.getActivity());

            WebViewService.logUtil.debug("getAppInfo", String.valueOf(appInfo));
            return BridgeResults.successWithData(appInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return BridgeResults.plainResult("get app info error");
        }
    }

    @BridgeMethod(value = "sendLogV3", sync = "SYNC")
    public JsBridgeResult sendLogV3(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
        int code;
        WebViewService.logUtil.info("sendLogV3", String.valueOf(params));
        JSONObject data = new JSONObject();
        try {
            // The page reads the outcome from CODE_KEY: 1 when sendLog returned true, 0 when it
            // returned false.
            code = sendLog(bridgeContext.getActivity(), params) ? 1 : 0;
            data.put(CODE_KEY, code);
        } catch (Exception e) {
            // Any exception returns an error result whose data may still be empty, since the code
            // is put only after sendLog returns.
            return JsBridgeResult.Companion.createError(ERROR, data);
        }

        return JsBridgeResult.Companion.createSuccess(data, SUCCESS);
    }

    @BridgeMethod(value = "registerExperiments", sync = "SYNC")
    public JsBridgeResult registerExperiments(@BridgeParam("key") String key,
                                                  @BridgeParam("owner") String owner,
                                                  @BridgeParam("desc") String desc,
                                                  @BridgeParam("defaultValue") Object defaultValueObj) {
        // A default value that is not a String (a number, a boolean or null) is registered as the
        // empty string.
        String defaultValue = "";
        if (defaultValueObj instanceof String) {
            defaultValue = ((String) defaultValueObj);
        }
        IABTestService abTestService = ModuleManager.INSTANCE.getService(IABTestService.class);
        // The service takes description before owner, so the arguments are reordered from the
        // bridge parameter order.
        abTestService.registerExperiment(key, desc, owner, defaultValue);
        return BridgeResults.successWithData(new JSONObject());
    }

    @BridgeMethod(value = "getExperimentValue", sync = "SYNC")
    public JsBridgeResult getExperimentValue(@BridgeParam("key") String key, @BridgeParam("exposure") String exposure) {
        IABTestService abTestService = ModuleManager.INSTANCE.getService(IABTestService.class);
        String value = abTestService.getExperimentValue(key);

        JSONObject data = new JSONObject();
        try {
            // With Android's JSONObject, putting a null value removes the key, so an experiment
            // with no value yields data without "result".
            data.put("result", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BridgeResults.successWithData(data);
    }

    /**
     * Writes into the caller's appInfo object. Failures in the locale and channel block are caught
     * so the later fields are still written, but a JSONException from the later puts goes to the
     * caller.
     */
    protected void fillDeviceInfo(JsBridgeContext bridgeContext, JSONObject appInfo, boolean checkPrivilege, Context context) throws JSONException {
        try {
            String osVersion = Build.VERSION.RELEASE;
            if (osVersion != null && osVersion.length() > 10) {
                osVersion = osVersion.substring(0, 10);
            }
            appInfo.put("os_version", osVersion);
            // Joins language and country with a hyphen, for example "en-US", or "en-" when the
            // default locale has no country.
            appInfo.put("sdk_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            appInfo.put("app_region", Locale.getDefault().getCountry());
            appInfo.put("device_type", Build.MODEL);

            // The channel is written only when the bridge context and its activity are both
            // present.
            if (bridgeContext != null && bridgeContext.getActivity() != null) {
                String channel = ModuleManager.INSTANCE.getService(IMainInternalService.class).getPangoLinkChannel(bridgeContext.getActivity());
                // When the activity's link channel is null or empty, it falls back to "bsdk" if
                // there is no SDK config, else to channel_data, or to channel when channel_data is
                // null.
                if (TextUtils.isEmpty(channel)) {
                    channel = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() == null ? "bsdk" :
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel_data == null
                                    ? ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel
                                    : ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().channel_data;
                }
                appInfo.put("channel", channel);
            }
        } catch (Exception e) {
        }

        // These puts sit outside the try, so they still run after a failure above.
        appInfo.put("platform", "0");
        appInfo.put("install_id", DeviceRegisterInfo.getInstallId());
        // A fresh request id per call, taken as the current time in milliseconds.
        appInfo.put("req_id", String.valueOf(System.currentTimeMillis()));
        // open_id and openudid carry the same unique id from the config service.
        appInfo.put("open_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
        appInfo.put("openudid", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
        appInfo.put("version_name", AppInfoUtils.getVersionName(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()));
        appInfo.put("language", Locale.getDefault().getLanguage());
        appInfo.put("device_id", DeviceRegisterInfo.getDeviceId());
        appInfo.put("iid", DeviceRegisterInfo.getInstallId());
        appInfo.put("device_platform", "android");
        appInfo.put("access_token", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());

        // The i18n flavor reports the global SDK version and other flavors report the plain SDK
        // version, both under gsdk_version.
        if (FlavorUtilKt.isI18nFlavor()) {
            appInfo.put("gsdk_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());
        } else {
            appInfo.put("gsdk_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion());
        }

        // channel_op and aid are written only when the SDK config exists.
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null) {
            appInfo.put("channel_op", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
            appInfo.put("aid", ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId);
        }

        BsdkUserInfoContext userInfoContext = BridgeService.INSTANCE.getBsdkUserInfo();
        // User id and type are added only when a user info context is available.
        if (userInfoContext != null) {
            appInfo.put("userid_b", userInfoContext.getUserId());
            appInfo.put("user_type", userInfoContext.getUserType());
        }
        appInfo.put("status_bar_height", DisplayInfo.getStatusBarHeight(context));
        appInfo.put("is_concave_screen", DisplayInfo.isConcaveScreen(context));
    }

    /**
     * Returns false when there is no context or when parsing or sending fails.
     */
    private boolean sendLog(Context context, JSONObject jsonObject) {
        if (context == null) {
            return false;
        }
        String eventName = jsonObject.optString("event");
        String paramsStr = jsonObject.optString("params");
        // An empty or missing "params" string sends nothing yet still returns true, so the page
        // receives code 1.
        if (!TextUtils.isEmpty(paramsStr)) {
            try {
                AppLogger.sendEvent(eventName, new JSONObject(paramsStr));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
