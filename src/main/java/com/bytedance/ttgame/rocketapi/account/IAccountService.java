/*
 * Declares the account and billing calls. Apart from init and fetchBsdkUserInfoContext, every
 * method matches an IRocketApi method in name and parameter types. Most calls take a callback for
 * their answer. A handful return a value directly, among them isLogin, isCanAutoLoginNoUI,
 * queryAgeGateStatus and getLatestUserInfoSync.
 */
package com.bytedance.ttgame.rocketapi.account;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.List;

/**
 * The sign-in and billing service that Channel forwards its account and purchase calls to.
 */
public interface IAccountService extends IModuleApi {

    /**
     * Takes only a context, with no game id, callback or modules, unlike IRocketApi's init
     * overloads.
     */
    void init(Context context);

    /**
     * Synchronous. The returned BsdkUserInfoContext has final fields, so a held instance keeps the
     * user from the moment it was fetched and must be fetched again after a sign-in change.
     */
    BsdkUserInfoContext fetchBsdkUserInfoContext();

    /**
     * Returns directly, while querySdkOpenIdWithUserId is the asynchronous form keyed by a long
     * user id.
     */
    String getSdkOpenId(Context context);

    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    void logout(Context context, IAccountCallback<UserInfoResult> callback);

    int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback);

    boolean isLogin();

    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);

    void initOnHomeActivity(Context context);

    void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback);

    void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> callback);

    void loginNoUI(Activity activity, int platform, IAccountCallback<UserInfoResult> callback);

    void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * The answer is a List of ExtraData, and deleteHistoryAccount answers with a Boolean for a
     * given uid.
     */
    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    void deleteHistoryAccount(long uid, IAccountCallback<Boolean> callback);

    /**
     * Answers on ISwitchCallback, as switchLogin does, rather than on IAccountCallback.
     */
    void switchAccountNoUI(long uid, ISwitchCallback<UserInfoResult> callback);

    boolean isCanAutoLoginNoUI();

    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback);

    void authBindNoUI(Activity activity, int platform, IAccountCallback<UserInfoResult> callback);

    void unBindNoUI(Activity activity, int platform, IAccountCallback<UserInfoResult> callback);

    void createSuccessionCode(String cardId, IAccountCallback<SuccessionCodeResult> callback);

    void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo info, IAccountCallback<UserInfoResult> callback);

    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback);

    void changeSuccessionCode(Activity activity, String cardId, IAccountCallback<SuccessionCodeResult> callback);

    void forceRebindNoUI(Activity activity, int forcePlatform, int targetPlatform, IAccountCallback<UserInfoResult> callback);

    void lastAccountLogin(IAccountCallback<UserInfoResult> callback);

    void connectAccount(Activity activity, int targetPlatform, IAccountCallback<UserInfoResult> callback);

    void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback);

    void getLatestUserInfo(Activity activity, ILoginInfoCallback callback);

    void setupFacebookAutoEnabled(boolean enable);

    void verifyActivationCodeWithoutUI(String cdkey, IAccountCallback<UserInfoResult> callback);

    boolean queryAgeGateStatus();

    void modifyAgeGateStatus(boolean newStatus);

    void judgeAgeGate(IAccountCallback<AgeGateResult> callback);

    void ageGate(Activity activity, IAgeGateCallback callback);

    /**
     * Uses the framework ICallback rather than IAccountCallback, with ChainPermissionResult
     * carrying the code and message.
     */
    void hasOpenFriendChainPermission(int state, ICallback<ChainPermissionResult> callback);

    void setMinorLimit(String productName, String productDesc, String amount, IMinorsCallback callback);

    void getMinorLimit(String currency, String growthLevel, IMinorsCallback callback);

    void queryProducts(List<String> productIdList, IQueryProductsCallback callback);

    void registerExtraPayCallback(IPayCallback<RocketPayResult> callback);

    void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback);

    /**
     * Returns the LatestUserInfo directly with no activity, whereas getLatestUserInfo answers
     * through ILoginInfoCallback.
     */
    LatestUserInfo getLatestUserInfoSync();
}
