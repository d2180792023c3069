/*
 * Exposes page-control actions to JavaScript. Each annotated method logs its params, checks
 * privilege through SafeUrlChecker, and then forwards to a private helper that acts on a
 * PageController held by weak reference. Helpers act only when the bridge's context is an Activity
 * that is not finishing, and they read their inputs from the params object with defaults. The
 * result is noPrivilege when the check fails. close returns success with an empty object or an
 * error. Every other method returns success with a code field that is 1, except open, which
 * reports 0 when the page was not opened.
 */
package app.main;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.module.webview.WebViewService;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class PageBridge {

    /**
     * Weak, so the bridge does not keep the controller alive; get() returns null once it has been
     * collected, and closePage then falls back to finishing the activity.
     */
    private WeakReference<PageController> pageRef;

    /**
     * Stores only a weak reference, so the controller has to stay referenced elsewhere for the
     * page methods to reach it.
     */
    public PageBridge(PageController pageController) {
        this.pageRef = new WeakReference<>(pageController);
    }

    /**
     * Fails with the same error text when the activity is missing and when it is already
     * finishing, because closePage returns false in both cases.
     */
    @BridgeMethod(value = JsApiNames.PageApiNames.CLOSE, sync = "SYNC", privilege = "public")
    @NotNull
    public app.wrapper.bridge.authjsbridge.BridgeResult close(@BridgeContext app.wrapper.bridge.authjsbridge.JsBridgeContext jsBridge) {
        WebViewService.logUtil.info("close","close");
        // Checked before any page state is touched, so a rejected call has no effect beyond the
        // log line.
        if (!SafeUrlChecker.INSTANCE.checkPrivilege(jsBridge)) {
            return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.noPrivilege();
        }
        if (closePage(jsBridge.getActivity())) {
            return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.success(new JSONObject(), "success");
        }
        // 关闭失败
        return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.error("context is null", new JSONObject());
    }

    /**
     * The result is success either way, and the code field carries the outcome. It is 1 when
     * openPageWithTitle returned true, and 0 when the context was not an Activity, the activity
     * was finishing, or opening threw.
     */
    @BridgeMethod(value = JsApiNames.PageApiNames.OPEN, sync = "SYNC", privilege = "protected")
    @NotNull
    public app.wrapper.bridge.authjsbridge.BridgeResult open(@BridgeContext app.wrapper.bridge.authjsbridge.JsBridgeContext jsBridge,@BridgeParam(JsApiNames.ALL_PARAMS) JSONObject param) {
        WebViewService.logUtil.info("open",String.valueOf(param));
        if (!SafeUrlChecker.INSTANCE.checkPrivilege(jsBridge)) {
            return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.noPrivilege();
        }
        boolean opened = openPageWithTitle(param,jsBridge.getActivity());
        JSONObject data = new JSONObject();
        try {
            // This number, not the result status, is what tells the caller whether the page
            // opened.
            data.put("code",opened ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.success(data,"success");

    }

    /**
     * Code is 1 whether or not showNavBarInternal acted, because the helper returns nothing; the
     * same holds for the other methods below whose helpers return void.
     */
    @BridgeMethod(value = JsApiNames.PageApiNames.SET_NAV_BAR_VISIBLE, sync = "SYNC", privilege = "protected")
    @NotNull
    public app.wrapper.bridge.authjsbridge.BridgeResult showNavBar(@BridgeContext app.wrapper.bridge.authjsbridge.JsBridgeContext jsBridge, @BridgeParam(JsApiNames.ALL_PARAMS) JSONObject param) {
        WebViewService.logUtil.debug("showNavBar",String.valueOf(param));
        if (!SafeUrlChecker.INSTANCE.checkPrivilege(jsBridge)) {
            return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.noPrivilege();
        }
        showNavBarInternal(jsBridge.getActivity());
        JSONObject data = new JSONObject();
        try {
            data.put("code",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.success(data,"success");

    }

    /**
     * Mirrors showNavBar but calls hideNavBar on the controller; params are only logged.
     */
    @BridgeMethod(value = JsApiNames.PageApiNames.SET_NAV_BAR_INVISIBLE, sync = "SYNC", privilege = "protected")
    @NotNull
    public app.wrapper.bridge.authjsbridge.BridgeResult hideNavBar(@BridgeContext app.wrapper.bridge.authjsbridge.JsBridgeContext jsBridge, @BridgeParam(JsApiNames.ALL_PARAMS) JSONObject param) {
        WebViewService.logUtil.debug("hideNavBar",String.valueOf(param));
        if (!SafeUrlChecker.INSTANCE.checkPrivilege(jsBridge)) {
            return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.noPrivilege();
        }
        hideNavBarInternal(jsBridge.getActivity());
        JSONObject data = new JSONObject();
        try {
            data.put("code",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.success(data,"success");

    }

    /**
     * Passes the params' url field to the controller's editor.
     */
    @BridgeMethod(value = JsApiNames.PageApiNames.SHOW_EDITOR, sync = "SYNC", privilege = "protected")
    @NotNull
    public app.wrapper.bridge.authjsbridge.BridgeResult showEditor(@BridgeContext app.wrapper.bridge.authjsbridge.JsBridgeContext jsBridge, @BridgeParam(JsApiNames.ALL_PARAMS) JSONObject param) {
        WebViewService.logUtil.debug("showEditor",String.valueOf(param));
        if (!SafeUrlChecker.INSTANCE.checkPrivilege(jsBridge)) {
            return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.noPrivilege();
        }
        openEditor(jsBridge.getActivity(),param);
        JSONObject data = new JSONObject();
        try {
            data.put("code",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.success(data,"success");

    }

    /**
     * Reads enable with a default of true, so an empty object enables the title bar.
     */
    @BridgeMethod(value = JsApiNames.PageApiNames.ENABLE_TITLE_BAR, sync = "SYNC", privilege = "protected")
    @NotNull
    public app.wrapper.bridge.authjsbridge.BridgeResult enableTitleBar(@BridgeContext app.wrapper.bridge.authjsbridge.JsBridgeContext jsBridge, @BridgeParam(JsApiNames.ALL_PARAMS) JSONObject param) {
        WebViewService.logUtil.debug("enableTitleBar",String.valueOf(param));
        if (!SafeUrlChecker.INSTANCE.checkPrivilege(jsBridge)) {
            return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.noPrivilege();
        }
        setTitleBarEnabled(jsBridge.getActivity(),param);
        JSONObject data = new JSONObject();
        try {
            data.put("code",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.success(data,"success");

    }

    /**
     * Same defaulting as enableTitleBar: {"enable":false} disables, and any object without the key
     * enables.
     */
    @BridgeMethod(value = JsApiNames.PageApiNames.ENABLE_NAV_BAR, sync = "SYNC", privilege = "protected")
    @NotNull
    public app.wrapper.bridge.authjsbridge.BridgeResult enableNavBar(@BridgeContext app.wrapper.bridge.authjsbridge.JsBridgeContext jsBridge, @BridgeParam(JsApiNames.ALL_PARAMS) JSONObject param) {
        WebViewService.logUtil.debug("enableNavBar",String.valueOf(param));
        if (!SafeUrlChecker.INSTANCE.checkPrivilege(jsBridge)) {
            return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.noPrivilege();
        }
        setNavBarEnabled(jsBridge.getActivity(),param);
        JSONObject data = new JSONObject();
        try {
            data.put("code",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.success(data,"success");

    }

    /**
     * Forwards the orientation string unchanged, with a missing key becoming ""; the controller
     * interprets the value.
     */
    @BridgeMethod(value = JsApiNames.PageApiNames.SET_ORIENTATION, sync = "SYNC", privilege = "protected")
    @NotNull
    public app.wrapper.bridge.authjsbridge.BridgeResult setOrientation(@BridgeContext app.wrapper.bridge.authjsbridge.JsBridgeContext jsBridge, @BridgeParam(JsApiNames.ALL_PARAMS) JSONObject param) {
        WebViewService.logUtil.info("setOrientation",String.valueOf(param));
        if (!SafeUrlChecker.INSTANCE.checkPrivilege(jsBridge)) {
            return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.noPrivilege();
        }
        applyOrientation(jsBridge.getActivity(),param);
        JSONObject data = new JSONObject();
        try {
            data.put("code",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.success(data,"success");

    }

    /**
     * Hands the url field to the controller to open in the system browser; optString gives "" when
     * url is absent.
     */
    @BridgeMethod(value = JsApiNames.PageApiNames.OPEN_BY_OUT_BROWSER, sync = "SYNC", privilege = "protected")
    @NotNull
    public app.wrapper.bridge.authjsbridge.BridgeResult openUrlByOutBrowser(@BridgeContext app.wrapper.bridge.authjsbridge.JsBridgeContext jsBridge, @BridgeParam(JsApiNames.ALL_PARAMS) JSONObject param) {
        WebViewService.logUtil.info("openUrlByOutBrowser",String.valueOf(param));
        if (!SafeUrlChecker.INSTANCE.checkPrivilege(jsBridge)) {
            return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.noPrivilege();
        }
        openUrl(jsBridge.getActivity(),param);
        JSONObject data = new JSONObject();
        try {
            data.put("code",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app.wrapper.bridge.authjsbridge.BridgeResult.Companion.success(data,"success");

    }

    /**
     * The context is cast only when it is an Activity. Any other context type, or null, makes this
     * helper a no-op, as in the helpers below, and a finishing activity also skips the call.
     */
    private void applyOrientation(Context context, JSONObject param) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        PageController pageController = pageRef.get();
        if (!activity.isFinishing()) {
            pageController.setOrientation(param.optString("orientation",""));
        }
    }

    private void openUrl(Context context,JSONObject param) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        PageController pageController = pageRef.get();
        if (!activity.isFinishing()) {
            pageController.openInOutBrowser(param.optString("url"));
        }
    }

    private void setTitleBarEnabled(Context context,JSONObject param) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        PageController pageController = pageRef.get();
        if (!activity.isFinishing()) {
            pageController.setTitleBarEnabled(param.optBoolean("enable",true));
        }
    }

    private void setNavBarEnabled(Context context,JSONObject param) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        PageController pageController = pageRef.get();
        if (!activity.isFinishing()) {
            pageController.setNavBarEnabled(param.optBoolean("enable",true));
        }
    }

    /**
     * Returns true once a close has started, through the controller when it is still reachable and
     * otherwise by finishing the activity directly. Returns false for a null or finishing
     * activity. The controller's own boolean result is not consulted.
     */
    private boolean closePage(Activity activity) {
        if (activity == null) {
            return false;
        }
        PageController pageController = pageRef.get();
        if (!activity.isFinishing()){
            if (pageController!= null) {
                pageController.closePage();
            }else {
                activity.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike the other helpers, wraps its work in a catch-all so that any exception becomes false;
     * url and title are each "" when absent.
     */
    private boolean openPageWithTitle(JSONObject param, Context context){

        try{
            Activity activity = context instanceof Activity ? (Activity) context : null;
            if (activity == null){
                return false;
            }
            PageController pageController = pageRef.get();

            if (!activity.isFinishing()){
                pageController.openPage(param.optString("url"), param.optString("title"));
                return true;
            }
        }catch (Exception e){
        }
        return false;
    }

    /**
     * Takes no params; only the activity's state gates the call.
     */
    private void showNavBarInternal(Context context){
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null){
            return;
        }
        PageController pageController = pageRef.get();
        if (!activity.isFinishing()){
            pageController.showNavBar();
        }
    }

    private void hideNavBarInternal(Context context){
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null){
            return;
        }
        PageController pageController = pageRef.get();
        if (!activity.isFinishing()){
            pageController.hideNavBar();
        }
    }

    /**
     * Only the url field is read; other params are ignored.
     */
    private void openEditor(Context context,JSONObject param){
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null){
            return;
        }
        PageController pageController = pageRef.get();
        if (!activity.isFinishing()){
            pageController.openEditor(param.optString("url"));
        }
    }
}
