/*
 * Opens an image viewer for a list of URLs and saves one image to the device, both on request from
 * a web page. gallery gets its parameters from GalleryBridgeBase, turns the URL array into Uri
 * values and hands them to one ImageViewer kept per bridge. saveImage passes the URL to ImageSaver
 * and answers through the context callback once saving finishes, so its result arrives later.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.module.webview.WebViewService;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.wrapper.baselib.utility.Logger;
import app.wrapper.bridge.authjsbridge.JsBridgeContext;
import app.wrapper.bridge.authjsbridge.JsBridgeResult;

import static app.main.BridgeKeys.ALL_PARAMS_KEY;
import static app.main.BridgeKeys.CODE_KEY;
import static app.main.BridgeKeys.SUCCESS;

public class GalleryBridge extends GalleryBridgeBase {
    private static final String logTag = GalleryBridge.class.getSimpleName();
    /**
     * One viewer per bridge instance, reused by every gallery call.
     */
    private ImageViewer imageViewer = new ImageViewer();
    @Override
    public @NotNull
    JsBridgeResult gallery(JsBridgeContext bridgeContext, JSONObject jsonObject) {
        WebViewService.logUtil.debug("gallery", String.valueOf(jsonObject));
        JSONObject data = new JSONObject();
        Activity context = bridgeContext.getActivity();
        // Without an activity the call fails as an error, before any parameters are read.
        if (context == null) {
            return JsBridgeResult.Companion.createError("Activity is null", data);
        }
        try {
            // CODE_KEY is 1 when the viewer was shown and 0 when no images were found or parsing
            // failed.
            int code = openGallery(context, jsonObject) ? 1 : 0;
            data.put(CODE_KEY, code);
        } catch (Exception e) {
        }

        // A success is returned even when the viewer was not shown; the page must read code.
        return JsBridgeResult.Companion.createSuccess(data, SUCCESS);
    }

    @BridgeMethod(value = "saveImage")
    public @NotNull
    void saveImage(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam(ALL_PARAMS_KEY) JSONObject jsonObject) {
        WebViewService.logUtil.debug("saveImage", String.valueOf(jsonObject));
        JSONObject data = new JSONObject();
        Activity context = bridgeContext.getActivity();
        if (context == null) {
            bridgeContext.callback(JsBridgeResult.Companion.createError("Activity is null", data));
            return;
        }
        // "url" defaults to an empty string and "show_toast" to false when missing; the lambda
        // sends the page its single callback.
        ImageSaver.save(context, jsonObject.optString("url"), jsonObject.optBoolean("show_toast"), (success, savedFile) -> {
            WebViewService.logUtil.info("saveImage", "success:" + success + " image:" + savedFile);
            if (success) {
                try {
                    data.put(CODE_KEY, 1);
                    // The saved file's absolute form is put as "path" next to code 1.
                    data.put("path", savedFile.getAbsoluteFile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bridgeContext.callback(JsBridgeResult.Companion.createSuccess(data, SUCCESS));
            } else {
                try {
                    data.put(CODE_KEY, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Failure is sent as an error result whose data holds code 0.
                bridgeContext.callback(JsBridgeResult.Companion.createError("fail", data));
            }
        });
    }

    private boolean openGallery(Context context, JSONObject params) {
        try {
            // The starting index defaults to 0 when "index" is absent.
            int currentIndex = params.optInt("index", 0);
            List images = new ArrayList<>();
            JSONArray imageUrls = params.optJSONArray("images");
            if (imageUrls != null && imageUrls.length() > 0) {
                int length = imageUrls.length();
                for (int i = 0; i < length; i++) {
                    images.add(Uri.parse(imageUrls.getString(i)));
                }
            }
            // "image_list" is read only when "images" gave no entries, so a non-empty "images"
            // array wins.
            if (images.isEmpty() && (imageUrls = params.optJSONArray("image_list")) != null) {
                for (int i = 0; i < imageUrls.length(); i++) {
                    images.add(Uri.parse(imageUrls.getString(i)));
                }
            }
            // An out-of-range index resets to the first image; with 3 images an index of 5 or -1
            // becomes 0.
            if (currentIndex < 0 || currentIndex >= images.size()) {
                currentIndex = 0;
            }
            // With no images the viewer is not opened and the page receives code 0.
            if (images.isEmpty()) {
                return false;
            }
            showImages(context, images, currentIndex);
            return true;
        } catch (Exception e) {
            // Any exception while reading the arrays is logged only when debug logging is on, and
            // the call reports false.
            if (Logger.isDebugEnabled()) {
                Logger.debug(logTag, "call gallery fail: " + e);
            }
            return false;
        }
    }
    private void showImages(Context context, List<Uri> images, int currentIndex) {
        if (images == null || images.isEmpty()) return;
        imageViewer.show( context, images, currentIndex);
    }
}
