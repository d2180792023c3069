// Stand-in for the sign-in and billing service (accounts, binding, succession codes, age gate,
// minor limits, store and purchases), a separate service that is not part of this SDK.
package com.bytedance.ttgame.module.account;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Every call that takes a callback answers through it, on the main thread, that the service is not
 * available here. Queries answer that nobody is signed in (false, empty). Purchases answer not paid.
 */
public class AccountService implements IAccountService {
    private static final String TAG = "gsdk_account";
    public static final int SERVICE_UNAVAILABLE = -3001;
    public static final String UNAVAILABLE_MESSAGE = "the sign-in and billing service is not available here";
    public static final int NOT_PAID = -3002;
    public static final String NOT_PAID_MESSAGE = "not paid: billing is not available here";

    private static void answer(Object callback, Runnable answer) {
        if (callback != null) {
            AppExecutors.getInstance().mainThread().execute(answer);
        }
    }

    private static void unavailable(IAccountCallback<?> callback) {
        answer(callback, () -> callback.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    private static void notPaid(IPayCallback<?> callback) {
        answer(callback, () -> callback.onFailed(NOT_PAID, NOT_PAID_MESSAGE));
    }

    private static void log(String call) {
        Timber.tag(TAG).i("%s: %s", call, UNAVAILABLE_MESSAGE);
    }

    @Override
    public void init(Context context) {
        log("init");
    }

    @Override
    public BsdkUserInfoContext fetchBsdkUserInfoContext() {
        return new BsdkUserInfoContext("", "");
    }

    @Override
    public String getSdkOpenId(Context context) {
        return "";
    }

    @Override
    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
        return SERVICE_UNAVAILABLE;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
        answer(callback, () -> callback.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    @Override
    public void initOnHomeActivity(Context context) {
        log("initOnHomeActivity");
    }

    @Override
    public void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        notPaid(callback);
    }

    @Override
    public void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> callback) {
        answer(callback, () -> callback.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    @Override
    public void loginNoUI(Activity activity, int platform, IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
        answer(callback, () -> callback.onSuccess(Collections.emptyList()));
    }

    @Override
    public void deleteHistoryAccount(long uid, IAccountCallback<Boolean> callback) {
        unavailable(callback);
    }

    @Override
    public void switchAccountNoUI(long uid, ISwitchCallback<UserInfoResult> callback) {
        answer(callback, () -> callback.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    @Override
    public boolean isCanAutoLoginNoUI() {
        return false;
    }

    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public void authBindNoUI(Activity activity, int platform, IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public void unBindNoUI(Activity activity, int platform, IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public void createSuccessionCode(String cardId, IAccountCallback<SuccessionCodeResult> callback) {
        unavailable(callback);
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo info, IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        unavailable(callback);
    }

    @Override
    public void changeSuccessionCode(Activity activity, String cardId, IAccountCallback<SuccessionCodeResult> callback) {
        unavailable(callback);
    }

    @Override
    public void forceRebindNoUI(Activity activity, int forcePlatform, int targetPlatform, IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public void connectAccount(Activity activity, int targetPlatform, IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback) {
        answer(callback, () -> callback.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    @Override
    public void getLatestUserInfo(Activity activity, ILoginInfoCallback callback) {
        answer(callback, () -> callback.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    @Override
    public void setupFacebookAutoEnabled(boolean enable) {
        log("setupFacebookAutoEnabled");
    }

    @Override
    public void verifyActivationCodeWithoutUI(String cdkey, IAccountCallback<UserInfoResult> callback) {
        unavailable(callback);
    }

    @Override
    public boolean queryAgeGateStatus() {
        return false;
    }

    @Override
    public void modifyAgeGateStatus(boolean newStatus) {
        log("modifyAgeGateStatus");
    }

    @Override
    public void judgeAgeGate(IAccountCallback<AgeGateResult> callback) {
        unavailable(callback);
    }

    @Override
    public void ageGate(Activity activity, IAgeGateCallback callback) {
        answer(callback, () -> callback.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    @Override
    public void hasOpenFriendChainPermission(int state, ICallback<ChainPermissionResult> callback) {
        answer(callback, () -> callback.onFailed(new ChainPermissionResult(SERVICE_UNAVAILABLE, UNAVAILABLE_MESSAGE)));
    }

    @Override
    public void setMinorLimit(String productName, String productDesc, String amount, IMinorsCallback callback) {
        answer(callback, () -> callback.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    @Override
    public void getMinorLimit(String currency, String growthLevel, IMinorsCallback callback) {
        answer(callback, () -> callback.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    @Override
    public void queryProducts(List<String> productIdList, IQueryProductsCallback callback) {
        answer(callback, () -> callback.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    @Override
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> callback) {
        notPaid(callback);
    }

    @Override
    public void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        notPaid(callback);
    }

    @Override
    public LatestUserInfo getLatestUserInfoSync() {
        return null;
    }
}
