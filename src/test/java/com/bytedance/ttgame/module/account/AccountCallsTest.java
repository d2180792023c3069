/*
 * Checks that login and pay through Channel fail with the account service's codes, and that each
 * callback runs on the main looper. Each callback records its outcome tagged " on main" or " off
 * main". The test waits for the first answer and then compares the whole list with exactly one
 * expected entry.
 */
package com.bytedance.ttgame.module.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.SdkTestEnv;

@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {
    /**
     * A list that can be added to from any thread, since answer() records whichever thread calls
     * it.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private void answer(String what) {
        // Tags each outcome with whether it ran on the main looper, so the assertion checks the
        // callback's thread as well as its result.
        answers.add(what + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
    }

    @Test
    public void loginThroughChannelAnswersServiceUnavailable() {
        Channel channel = SdkTestEnv.channel();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel.login(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                answer("success");
            }

            @Override
            public void onFailed(int code, String message) {
                answer("failed " + code);
            }
        });
        SdkTestEnv.waitFor(() -> !answers.isEmpty());
        assertEquals(List.of("failed " + AccountService.SERVICE_UNAVAILABLE + " on main"), answers);
    }

    @Test
    public void payThroughChannelAnswersNotPaid() {
        Channel channel = SdkTestEnv.channel();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty RocketPayInfo is enough; the expected answer is the NOT_PAID code, delivered on
        // main.
        channel.pay(activity, new RocketPayInfo(), new IPayCallback<RocketPayResult>() {
            @Override
            public void onSuccess(RocketPayResult result) {
                answer("paid");
            }

            @Override
            public void onFailed(int code, String message) {
                answer("failed " + code);
            }
        });
        SdkTestEnv.waitFor(() -> !answers.isEmpty());
        assertEquals(List.of("failed " + AccountService.NOT_PAID + " on main"), answers);
    }
}
