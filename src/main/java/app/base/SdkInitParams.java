package app.base;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

/**
 * What a module's Lifecycle is started with: the application context and the SDK config.
 */
public class SdkInitParams {
    /**
     * Final fields: a module sees the same context and config for as long as it holds these
     * params.
     */
    private final Context applicationContext;
    private final SdkConfig sdkConfig;

    public SdkInitParams(Context applicationContext, SdkConfig sdkConfig) {
        this.applicationContext = applicationContext;
        this.sdkConfig = sdkConfig;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }
}
