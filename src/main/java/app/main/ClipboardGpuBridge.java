/*
 * Serves two bridge calls, one copying text to the clipboard and one reporting GPU details.
 * setClipboardData answers synchronously with a success result whose CODE_KEY field tells whether
 * the copy happened. getGpuInfo sends its result through the context callback instead of returning
 * it.
 */
package app.main;

import android.app.Activity;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import app.wrapper.baselib.utility.StringUtils;
import app.wrapper.bridge.authjsbridge.JsBridgeContext;
import app.wrapper.bridge.authjsbridge.JsBridgeResult;
import timber.log.Timber;

import static app.main.BridgeKeys.ALL_PARAMS_KEY;
import static app.main.BridgeKeys.CODE_KEY;
import static app.main.BridgeKeys.NO_PRIVILEGE;
import static app.main.BridgeKeys.SUCCESS;

public class ClipboardGpuBridge extends BridgeHandlerBase {
    private static final String logTag = ClipboardGpuBridge.class.getSimpleName();
    protected ClipboardGpuBridge(@NotNull BridgeHandlerGuard guard) {
        super(guard);
    }
    public ClipboardGpuBridge() {
        this(SafeUrlChecker.INSTANCE);
    }

    @BridgeMethod(value = "setClipboardData", sync = "SYNC")
    public @NotNull
    JsBridgeResult setClipboardDataBridge(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam("content") String content, @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
        WebViewService.logUtil.debug("setClipboardDataBridge", "content: " + content);
        // The check uses the guard given at construction, before the clipboard is touched.
        if (!guard.checkPrivilege(bridgeContext)) {
            return BridgeResults.failResult(NO_PRIVILEGE);
        }
        // code stays 0 unless the copy below completes, so a missing activity, empty content or a
        // RuntimeException from the clipboard all report 0.
        int code = 0;
        JSONObject data = new JSONObject();
        try {
            Activity context = bridgeContext.getActivity();
            // Copies only when an activity exists and the content is non-empty.
            if (context != null && !StringUtils.isEmpty(content)) {
                ClipboardUtils.INSTANCE.setText(context, "", content);
                code = 1;
            }
        } catch (RuntimeException e) { }
        try {
            data.put(CODE_KEY, code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is a success either way; the page reads the copy outcome from the code field.
        return JsBridgeResult.Companion.createSuccess(data, SUCCESS);
    }

    @BridgeMethod(value = "getGpuInfo")
    public @NotNull
    void getGpuInfo(@BridgeContext JsBridgeContext bridgeContext) {
        WebViewService.logUtil.debug("getGPUInfo", "getGPUInfo");
        // This check calls SafeUrlChecker.INSTANCE directly rather than the guard passed to the
        // constructor, and a refusal is sent as a no-privilege callback.
        if (!SafeUrlChecker.INSTANCE.checkPrivilege(bridgeContext)) {
            bridgeContext.callback(JsBridgeResult.Companion.createNoPrivilege());
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("deviceVendor", GpuInfo.getVendor());
            // deviceModel carries the GL renderer string, and supportVersion carries the GL
            // version.
            data.put("deviceModel", GpuInfo.getRenderer());
            data.put("supportVersion", GpuInfo.getGlVersion());
            data.put("maxTextureSize", GpuInfo.getMaxTextureSize());
            data.put("glslVersion", GpuInfo.getGlslVersion());
            // The callback fires once per call: a success here, or an error with whatever fields
            // were already put if a put fails.
            bridgeContext.callback(JsBridgeResult.Companion.createSuccess(data, SUCCESS));
        } catch (JSONException e) {
            bridgeContext.callback(JsBridgeResult.Companion.createError("JSONException", data));
            Timber.e("getGPUInfo %s", e.getLocalizedMessage());
        }
    }
}
