package com.bytedance.ttgame.module.privacy.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/**
 * The player's privacy consent, asked on a consent screen when the SDK config turns protection on.
 */
public interface IPrivacyService extends IModuleApi {
    boolean isAgreedPrivacyProtection(Context context);

    /**
     * contentText reaches the consent screen as the CONTENTTEXT extra; callback receives the
     * answer.
     */
    void privacyProtection(Activity activity, String contentText, ICallback<Boolean> callback);
}
