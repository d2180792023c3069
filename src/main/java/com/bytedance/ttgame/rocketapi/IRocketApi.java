/*
 * Declares the calls a game makes into the SDK: start-up, identity and event reporting, account
 * and purchase flows, runtime permissions, device state, debug environment switches and module
 * lookup. Many calls return nothing and answer later through a callback whose onSuccess carries
 * the result. A few, such as isLogin, getDeviceID and getLatestUserInfoSync, return their value
 * directly. The account and purchase methods share names and parameter types with
 * IAccountService's, so a signature change made on one side only leaves the two out of step.
 */
package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The SDK's public API, as a game calls it: start-up, identity, events, account and purchase
 * calls, permissions, device state, debug switches and module services.
 */
public interface IRocketApi {

    void initAfterAttachBaseContext(Context application);

    /**
     * The outcome arrives on InitCallback, and on success InitResult carries the device id in did
     * plus an int code. Modules are varargs, so the call is valid with none.
     */
    void init(Context app, String gameId, InitCallback initCallback, IModuleApi... modules);

    void init(Context app, InitCallback initCallback, IModuleApi... modules);

    /**
     * Answers through the listener with two parallel arrays, one grant result per permission, in
     * the order asked.
     */
    void requestPermission(Activity activity, String[] permissions, IPermissionReqListener listener);

    /**
     * The requestCode, permissions and grantResults parameters have the shape
     * Activity.onRequestPermissionsResult receives, with the activity added in front.
     */
    void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    Map<String, String> getBasicData(Context context);

    String getDeviceID(Context context);

    String getInstallID(Context context);

    /**
     * Returns the open id directly, while querySdkOpenIdWithUserId is the callback form keyed by a
     * user id.
     */
    String getSdkOpenId(Context context);

    String getChannelOp(Context context);

    String getChannel(Context context);

    String getGSDKVersion();

    void onEvent(String eventName, JSONObject params);

    void appWillOpenUrl(Uri uri, Context context);

    void onEventWithAdjust(String eventName, String adjustEvent, JSONObject params);

    void login(Activity mActivity, IAccountCallback<UserInfoResult> callback);

    void logout(Context mContext, IAccountCallback<UserInfoResult> callback);

    int bindUser(Activity mActivity, IAccountCallback<UserInfoResult> callback);

    boolean isLogin();

    void switchLogin(Activity mActivity, ISwitchCallback<UserInfoResult> callback);

    void initOnHomeActivity(Context context);

    void pay(Activity mActivity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback);

    void queryGoods(Context mContext, QueryGoodsParams params, IPayCallback<RocketGoods> callback);

    <T extends IModuleApi> T getComponent(Class<T> apiClass);

    /**
     * The platform is an int code, the same kind that authBindNoUI, unBindNoUI, connectAccount and
     * forceRebindNoUI take.
     */
    void loginNoUI(Activity mActivity, int platform, IAccountCallback<UserInfoResult> callback);

    void createVisitor(Activity mActivity, IAccountCallback<UserInfoResult> callback);

    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    void deleteHistoryAccount(long uid, IAccountCallback<Boolean> callback);

    /**
     * Takes a user id as a long, the same id type that deleteHistoryAccount and
     * querySdkOpenIdWithUserId take. It answers on ISwitchCallback rather than IAccountCallback.
     */
    void switchAccountNoUI(long uid, ISwitchCallback<UserInfoResult> callback);

    boolean isCanAutoLoginNoUI();

    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    void autoLoginWithPoorNetwork(Activity mActivity, IAccountCallback<PeerNetworkUserInfoResult> callback);

    void authBindNoUI(Activity mActivity, int platform, IAccountCallback<UserInfoResult> callback);

    void unBindNoUI(Activity mActivity, int platform, IAccountCallback<UserInfoResult> callback);

    void createSuccessionCode(String cardId, IAccountCallback<SuccessionCodeResult> callback);

    void loginNoUIWithSuccessionCode(Activity mActivity, SuccessionCodeInfo info, IAccountCallback<UserInfoResult> callback);

    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback);

    void changeSuccessionCode(Activity mActivity, String cardId, IAccountCallback<SuccessionCodeResult> callback);

    void forceRebindNoUI(Activity mActivity, int forcePlatform, int targetPlatform, IAccountCallback<UserInfoResult> callback);

    void lastAccountLogin(IAccountCallback<UserInfoResult> callback);

    void connectAccount(Activity mActivity, int targetPlatform, IAccountCallback<UserInfoResult> callback);

    /**
     * Success hands over the Boolean verdict together with an info string in one onSuccess call.
     */
    void isEmulator(IEmulatorCallback<Boolean> iCallback);

    void onNewIntent(Activity currentActivity, Intent intent);

    int getCurrentNetState(Context context);

    void setGMPatchVersion(Context context, String version);

    void onLaunchEvent(Activity currentActivity);

    void setGameInfo(Context context, JSONObject jsonObject);

    boolean isHeadsetPlugged(Context context);

    /**
     * Changes arrive as a JSONObject with a boolean plugged, and headsetUnregisterReceiver takes
     * only a context, not the callback.
     */
    void headsetRegisterReceiver(Context activity, StateChangedCallback callback);

    void headsetUnregisterReceiver(Context activity);

    boolean isCharging(Context activity);

    /**
     * Changes arrive as a JSONObject with level as a double percentage and a boolean charging.
     */
    void batteryRegisterReceiver(Context activity, StateChangedCallback callback);

    void batteryUnregisterReceiver(Context activity);

    double getBatteryLevel(Context activity);

    void setDebug(Context activity, boolean isDebug);

    void setBoe(Context activity, boolean isBoe, String header);

    void setSandbox(Context activity, boolean isSandbox);

    /**
     * Unlike isBOEEnable and isSandboxEnable, this check takes no context.
     */
    boolean isDebugEnable();

    boolean isBOEEnable(Context activity);

    boolean isSandboxEnable(Context activity);

    void querySdkOpenIdWithUserId(long userid, QuerySdkOpenIdCallback callback);

    float getScreenBrightness(Activity activity);

    void setScreenBrightness(Activity activity, float brightness);

    /**
     * Asynchronous and needs an activity, whereas getLatestUserInfoSync returns the same
     * LatestUserInfo type directly without either.
     */
    void getLatestUserInfo(Activity activity, ILoginInfoCallback callback);

    void requestTrackSDKEvent(String eventName, JSONObject jsonObject);

    void setupFacebookAutoEnabled(boolean enable);

    void verifyActivationCodeWithoutUI(String cdkey, IAccountCallback<UserInfoResult> callback);

    boolean queryAgeGateStatus();

    void modifyAgeGateStatus(boolean newStatue);

    /**
     * Needs no activity, unlike ageGate, and both report an AgeGateResult, here through
     * IAccountCallback.
     */
    void judgeAgeGate(IAccountCallback<AgeGateResult> callback);

    void ageGate(Activity activity, IAgeGateCallback callback);

    /**
     * Answers through the framework ICallback type rather than an account callback, with a
     * ChainPermissionResult carrying a code and message.
     */
    void hasOpenFriendChainPermission(int state, ICallback<ChainPermissionResult> callback);

    void setMinorLimit(String productName, String productDesc, String amount, IMinorsCallback callback);

    void getMinorLimit(String currency, String growthLevel, IMinorsCallback callback);

    /**
     * Looks goods up by a list of product ids and reports a RocketGoods, the same result type
     * queryGoods reports from QueryGoodsParams.
     */
    void queryProducts(List<String> productIdList, IQueryProductsCallback callback);

    void registerExtraPayCallback(IPayCallback<RocketPayResult> callback);

    /**
     * Takes a RocketPayInfo and an IPayCallback<RocketPayResult>, the same inputs as pay, but with
     * a Context in place of the Activity.
     */
    void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback);

    LatestUserInfo getLatestUserInfoSync();
}
