/*
 * Gates the host on the user's privacy consent when the SDK config asks for it. When consent is
 * needed and not yet stored, privacyProtection keeps the caller's callback, subscribes this object
 * to the default EventBus and opens PrivacyActivity. The consent screen later posts a
 * PrivacyProtectionEvent, and onEvent hands its result to the kept callback and unsubscribes. With
 * consent turned off, every check answers true.
 */
package com.bytedance.ttgame.module.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.privacy.api.IPrivacyService;
import com.bytedance.ttgame.module.privacy.ui.PrivacyActivity;

import app.base.SharedPrefsUtil;
import app.main.PrivacyProtectionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrivacyService implements IPrivacyService {

  /**
   * Bundle key for the custom consent text; PrivacyProtectionFragment reads its argument under the
   * same key.
   */
  public static final String CONTENTTEXT = "contentText";

  /**
   * Holds the callback of the latest privacyProtection call that is awaiting an answer; it is set
   * just before the consent screen opens and cleared by onEvent.
   */
  private ICallback<Boolean> iPrivacyServiceCallback;


  @Override
  public boolean isAgreedPrivacyProtection(Context context) {
    if (isOpenPrivacyProtection()) {
      return SharedPrefsUtil.getBoolean("is_agree_privacy_protection", context, false);
    } else {
      return true;
    }
  }

  @Override
  public void privacyProtection(Activity activity, String contentText, ICallback<Boolean> iPrivacyServiceCallback) {
    if (isOpenPrivacyProtection()) {
      boolean isAgreed = SharedPrefsUtil
          .getBoolean("is_agree_privacy_protection", activity, false);
      if (isAgreed) {
        iPrivacyServiceCallback.onSuccess(true);
      } else {
        // The guard keeps a repeat call from registering twice while an answer is pending, since
        // EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
          EventBus.getDefault().register(this);
        }
        this.iPrivacyServiceCallback = iPrivacyServiceCallback;
        Intent intentPrivacyProtection = new Intent(activity, PrivacyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(CONTENTTEXT, contentText);
        intentPrivacyProtection.putExtras(bundle);
        activity.startActivity(intentPrivacyProtection);
      }
    } else {
      iPrivacyServiceCallback.onSuccess(true);
    }
  }

  @Subscribe
  public void onEvent(PrivacyProtectionEvent eventPrivacyProtection) {
    if (null == eventPrivacyProtection) {
      return;
    }
    // The callback is cleared and the subscription dropped after the first event, so one screen
    // launch yields one answer; an event with no pending callback is ignored.
    if (iPrivacyServiceCallback != null) {
      iPrivacyServiceCallback.onSuccess(eventPrivacyProtection.agreed);
      iPrivacyServiceCallback = null;
      EventBus.getDefault().unregister(this);
    }
  }

  private boolean isOpenPrivacyProtection() {
    if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedPrivacyProtection) {
      return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().isNeedPrivacyProtection;
    }
    return false;
  }

}
