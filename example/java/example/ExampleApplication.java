package example;

import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;

/** The example game's Application: the host's two init calls, nothing more. */
public class ExampleApplication extends Application {
    /**
     * One instance shared by the Application, HomeActivity and the run, so every call reaches the
     * same SDK state.
     */
    public static final Channel SDK = new Channel();
    /** What init answered, once it has: "onSuccess did=..." or "onFailed code=... message=...". */
    public static volatile String initAnswer;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The SDK's first init step runs right after super, before onCreate's init; keep the two
        // calls in this order.
        SDK.initAfterAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDK.init(this, new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                // initAnswer stays null until one of the two callbacks runs, and the run waits on
                // it.
                initAnswer = "onSuccess did=" + initResult.did + " code=" + initResult.code;
            }

            @Override
            public void onFailed(int code, String message) {
                initAnswer = "onFailed code=" + code + " message=" + message;
            }
        });
    }
}
