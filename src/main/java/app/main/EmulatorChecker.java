/*
 * Asks the SDK server whether this device is an emulator and turns its answer into an
 * EmulatorResult. The query parameters are Build model, brand, hardware and fingerprint. The
 * singleton keeps no state, so each checkEmulator call makes its own request. Every branch of the
 * two network handlers ends in exactly one answer call, which delivers onSuccess or onFailed on
 * the main thread.
 */
package app.main;

import android.os.Build;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.EmulatorResult;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.HashMap;
import java.util.Map;

import app.wrapper.baselib.ttnet.ApiCall;
import app.wrapper.baselib.ttnet.ApiCallback;
import app.wrapper.baselib.ttnet.ApiResponse;

/**
 * Server-side emulator check: asks the SDK server for its verdict on this device and answers on
 * the main thread.
 */
public class EmulatorChecker {
    /** The request failed or the server's answer could not be read. */
    public static final int CHECK_FAILED = -1011;
    private static final EmulatorChecker INSTANCE = new EmulatorChecker();

    public static EmulatorChecker getInstance() {
        return INSTANCE;
    }

    /**
     * A null callback returns before anything is sent, so no request is made that nobody would
     * hear.
     */
    public void checkEmulator(ICallback<EmulatorResult> callback) {
        if (callback == null) {
            return;
        }
        // These four keys reach the server as query parameters through the @QueryMap argument.
        Map<String, String> device = new HashMap<>();
        device.put("model", Build.MODEL);
        device.put("brand", Build.BRAND);
        device.put("hardware", Build.HARDWARE);
        device.put("fingerprint", Build.FINGERPRINT);
        // A new Retrofit for the SDK server URL is built on every call, and the
        // x-add-common-params header is sent as true.
        ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(EmulatorCheckApi.class)
                .checkEmulator(true, device)
                .enqueue(new ApiCallback<EmulatorCheckApi.Response>() {
                    @Override
                    public void onResponse(ApiCall<EmulatorCheckApi.Response> call, ApiResponse<EmulatorCheckApi.Response> response) {
                        // A non-2xx response is handled like a missing body, so it falls to the
                        // last branch.
                        EmulatorCheckApi.Response body = response.isSuccessful() ? response.body() : null;
                        // A verdict needs both code 0 and data. For example, code 0 with a null
                        // data also falls to the last branch, as CHECK_FAILED with "(HTTP 200)".
                        if (body != null && body.code == 0 && body.data != null) {
                            EmulatorResult result = new EmulatorResult();
                            result.isEmulator = body.data.isEmulator;
                            answer(callback, result, true);
                        } else if (body != null && body.code != 0) {
                            // The server's own nonzero code and message are passed to the caller
                            // unchanged.
                            answer(callback, failure(body.code, body.message), false);
                        } else {
                            // Covers a missing or unreadable body and code 0 without data, with
                            // the HTTP status added to the message.
                            answer(callback, failure(CHECK_FAILED, "no emulator verdict in the answer (HTTP " + response.code() + ")"), false);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<EmulatorCheckApi.Response> call, Throwable t) {
                        // String.valueOf turns the throwable into its toString text, and it also
                        // copes with a null throwable.
                        answer(callback, failure(CHECK_FAILED, String.valueOf(t)), false);
                    }
                });
    }

    /**
     * Only errorCode and errorMsg are filled in on the result.
     */
    private static EmulatorResult failure(int code, String message) {
        EmulatorResult result = new EmulatorResult();
        result.errorCode = code;
        result.errorMsg = message;
        return result;
    }

    /**
     * The result and the success flag are captured and posted to the main-thread executor, so
     * callbacks can touch UI.
     */
    private static void answer(ICallback<EmulatorResult> callback, EmulatorResult result, boolean success) {
        AppExecutors.getInstance().mainThread().execute(() -> {
            if (success) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(result);
            }
        });
    }
}
