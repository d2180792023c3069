/*
 * Shows a web page inside a fragment. It builds a nested-scroll WebView through AgentWeb, loads
 * the argument URL with common device, account and display query parameters added, and places a
 * title bar, a bottom navigation bar and back, forward, refresh and close buttons around it.
 * onViewCreated sets up the views, the web view and the keyboard watcher, then applies the URL's
 * hide_title_bar, hide_nav_bar and orientation flags through onPageLoaded. JS bridge modules are
 * registered on every onResume and unregistered in onDestroyView. The shared flags titleVisible
 * and bottomVisible, set by the page-control methods, decide whether keyboard and rotation
 * handling may show the bars again.
 */
package app.main

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.bytedance.ttgame.framework.module.spi.IModuleApi
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.main.R
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.bridge.base.BridgeService
import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule
import com.bytedance.ttgame.module.webview.BottomNavigationViewBehavior
import com.bytedance.ttgame.module.webview.ByteWebActivity
import com.bytedance.ttgame.module.webview.GChromeClient
import com.bytedance.ttgame.module.webview.WebViewService
import com.google.android.material.appbar.AppBarLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.NestedScrollAgentWebView
import app.base.AppInfoUtils
import app.base.SessionState
import app.wrapper.baselib.utility.UrlUtils
import app.wrapper.bridge.authjsbridge.DefaultBridgeModule
import app.wrapper.bridge.authjsbridge.JsBridgeRegistry
import app.wrapper.bridge.authjsbridge.JsEventSender
import app.wrapper.common_business.device_register_global.DeviceRegisterInfo
import org.json.JSONObject
import timber.log.Timber
import java.util.Locale

/**
 * Serves as page controller, chrome listener and web view callback for one page. Create it through
 * newInstance so the URL, title and flags arrive in its arguments.
 */
class ByteWebFragment : Fragment(), View.OnClickListener,
    PageController, ChromeListener, WebViewCallback {
    /**
     * Exact strings matched against the orientation query parameter in setOrientation; any other
     * non-empty value means follow the sensor.
     */
    private val landscape = "landscape" //横屏
    private val portrait = "portrait" //竖屏
    /**
     * Exact strings matched against hide_title_bar and hide_nav_bar: "1" hides the bar, "0" shows
     * it, and any other value leaves it as it is.
     */
    private val enabledValue = "1"
    private val disabledValue = "0"
    private var agentWeb: AgentWeb? = null
    private lateinit var chromeClient: GChromeClient
    private var webView: WebView? = null
    private var backButton: ImageView? = null
    private var secondBackButton: ImageView? = null
    private var forwardButton: ImageView? = null
    private var jsBridge: DefaultBridgeModule? = null
    private var titleListener: TitleBridgeBase? = null
    private var bridgeObserver: PageBridge? = null
    private var keyboardWatcher: KeyboardWatcher? = null
    /**
     * Starts at -1, which matches no Configuration orientation, so the first
     * onConfigurationChanged always counts as a change and resets the bottom bar.
     */
    private var lastOrientation = -1
    /**
     * Natural title bar height, measured once in onViewCreated; used to restore the title after it
     * has been collapsed to height 0.
     */
    private var titleHeight = 0
    /**
     * Whether the page allows each bar to be shown. Keyboard and rotation handling only bring a
     * bar back when its flag is true.
     */
    private var titleVisible = true
    private var bottomVisible = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gsdk_webview_byte_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before initAgentWeb, because the lateinit client is passed to the
        // AgentWeb builder and onActivityResult reads it later.
        chromeClient = GChromeClient()
        chromeClient.chooseFilePresenter = FilePresenterImpl(activity)
        chromeClient.chromeListener = this
        // pageClient is a property set when the fragment is constructed, so it already exists
        // here.
        pageClient.setWebViewCallback(this)
        backButton = requireView().findViewById(R.id.btn_back)
        secondBackButton = requireView().findViewById(R.id.btn_second_back)

        // Only pages opened through openPage carry this flag as true; the second back button they
        // show finishes the whole activity.
        if(arguments?.getBoolean(WebViewService.BYTE_OPEN_BRIDGE_INTERNAL) == true) {
            secondBackButton?.setVisibility(View.VISIBLE)
        }
        forwardButton = requireView().findViewById(R.id.btn_forward)
        val title = arguments?.getString(WebViewService.BYTE_TITLE)
        requireView().findViewById<TextView>(R.id.tv_title)?.text = title

        requireView().findViewById<ImageView>(R.id.btn_back)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_second_back)?.setOnClickListener(this)
        // Back and forward start disabled. pageClient.onPageFinished enables them from the web
        // view's history.
        requireView().findViewById<ImageView>(R.id.btn_back)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.btn_forward)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_forward)?.isEnabled = false
        requireView().findViewById<ImageView>(R.id.btn_refresh)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_close)?.setOnClickListener(this)

        DisplayInfo.isConcaveScreen(activity)
        adjustStatusBarHeight()

        // Bounds are set by hand because setCompoundDrawables uses the drawable's bounds as given,
        // so the icon is drawn at size by size pixels.
        val closeIcon = resources.getDrawable(R.drawable.gsdk_icon_web_rollback)
        val padding = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_padding)
        val size = resources.getDimensionPixelSize(R.dimen.gsdk_webview_icon_size)
        closeIcon.setBounds(0, 0, size, size)
        requireView().findViewById<TextView>(R.id.btn_close)
            ?.setCompoundDrawables(closeIcon, null, null, null)
        requireView().findViewById<TextView>(R.id.btn_close)?.compoundDrawablePadding = padding

        // The web view is created here, ahead of initAgentWeb, because JsBridgeRegistry.attach and
        // the AgentWeb builder both need it. All later lifecycle and bridge code uses this same
        // instance.
        webView = NestedScrollAgentWebView(activity)
        JsBridgeRegistry.attach(webView!!)
        initAgentWeb(view)
        initKeyboardWatcher()

        // Measuring with UNSPECIFIED specs gives the title's natural height before any layout
        // pass. It is stored before the landscape branch collapses the title to 0.
        requireView().findViewById<RelativeLayout>(R.id.web_title)?.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        requireView().findViewById<RelativeLayout>(R.id.web_title)?.apply { titleHeight = measuredHeight }
        // In landscape the title is collapsed and the window goes fullscreen, the same handling
        // that onConfigurationChanged applies after a rotation.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<RelativeLayout>(R.id.web_title)?.apply {
                layoutParams = layoutParams?.also { it.height = 0 }
            }
            setFullscreenFlags()
        }

        // The cast expects web_bottom's layout params to carry a BottomNavigationViewBehavior and
        // throws otherwise.
        val behavior = (requireView().findViewById<RelativeLayout>(R.id.web_bottom).layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomNavigationViewBehavior
        // Tells the page about the bar only at its end positions. For a bar 120 px high,
        // translationY 120 sends visible=false, 0 sends visible=true, and 60 sends nothing.
        behavior.setScrollCallback(object : BottomNavigationViewBehavior.ScrollCallback {
            override fun onScrolled(child: View, dependency: View?) {
                if (child.translationY >= child.height) {
                    sendNavBarVisible(false, dependency as WebView)
                } else if (child.translationY <= 0) {
                    sendNavBarVisible(true, dependency as WebView)
                }
            }
        })
        initWebEditor()

        // Receives the raw argument URL, not the one with common parameters, so only the page's
        // own flags are applied. A rejected URL goes back in history or closes all pages.
        onPageLoaded(webView!!,arguments?.getString(WebViewService.BYTE_URL))
        initSpeechModule()
        initNetDiagnoseModule()
    }
    /**
     * The bridge is only created when the service interface class can be loaded. Class.forName
     * throws ClassNotFoundException otherwise, and that is caught and logged.
     */
    private fun initNetDiagnoseModule() {
        webView?.let {
            try {
                Class.forName("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService")
                Timber.tag("gsdk_bridge").d("ByteWebFragment netdiagnose module exist")
                val netDiagnoseBridge = NetDiagnoseBridgeModule()
                netDiagnoseBridge.setWebView(it)
            } catch (e: Exception) {
                Timber.tag("gsdk_bridge").d("ByteWebFragment netdiagnose module not exist ==>"+e.message)
            }
        }
    }

    /**
     * Same class-presence check as initNetDiagnoseModule, here for the speech recognition bridge.
     */
    private fun initSpeechModule() {
        webView?.let {
            try {
                Class.forName("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService")
                val speechRecognitionBridge = SpeechRecognitionBridgeModule()
                speechRecognitionBridge.setWebView(it)
            } catch (e: Exception) {
                Timber.tag("gsdk_bridge").d("voice module not exist ==>"+e.message)
            }
        }
    }

    /**
     * Sizes the status_bar_stub placeholder from DisplayInfo so the title bar sits below the
     * status bar. The cast requires the stub to sit in a RelativeLayout.
     */
    private fun adjustStatusBarHeight() {
        val params =
            requireView().findViewById<View>(R.id.status_bar_stub).layoutParams as RelativeLayout.LayoutParams
        params.height = DisplayInfo.getStatusBarPlaceholderHeight(activity)
        requireView().findViewById<View>(R.id.status_bar_stub).layoutParams = params
    }
    override fun onPageLoaded(view: WebView, url: String?) {
        WebViewService.logUtil?.log("handleUrl", url)
        val uri = Uri.parse(url)
         if (!uri.isOpaque && !(url?.startsWith("/data/data") == true)
             && !(url?.startsWith("file:") == true)
         ) {
            val hideTitle = uri.getQueryParameter("hide_title_bar")  //0 - 不隐藏 1 - 隐藏
            if (enabledValue == hideTitle) {  //隐藏
                 setTitleBarEnabled(false)
            } else if (disabledValue == hideTitle) {  //不隐藏
                 setTitleBarEnabled(true)
            }

            val hideNav = uri.getQueryParameter("hide_nav_bar") //0 - 不隐藏 1 - 隐藏
            if (enabledValue == hideNav) {  //隐藏
                 setNavBarEnabled(false)

            } else if (disabledValue == hideNav) {  //不隐藏
                 setNavBarEnabled(true)
            }

            // getQueryParameter returns null when the parameter is absent, and setOrientation
            // returns early on null.
            val orientation = uri.getQueryParameter("orientation") //landscape 横屏   portrait 竖屏
             setOrientation(orientation)
        } else {
            if (agentWeb?.webCreator?.webView != null && agentWeb?.webCreator?.webView!!.canGoBack()) {
                agentWeb?.back()
            } else {
                WebPageManager.getInstance().closeAll()
            }
            Toast.makeText(activity, getString(R.string.gsdk_webview_invalid_url), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Loads the editor service interface by name, takes its implementation from ModuleManager and
     * calls init(Context) with the activity through reflection. Any failure, including an absent
     * module, is logged and ignored.
     */
    private fun initWebEditor() {
        try {
            val moduleApiClass =
                Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService") as Class<IModuleApi>
            val moduleApi = ModuleManager.getService(moduleApiClass)
            val method = moduleApiClass.getDeclaredMethod(
                "init",
                Context::class.java
            )
            method.invoke(moduleApi, activity)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    /**
     * Sends ON_NAV_BAR_VISIBLE with {"visible": show} to the given web view. JSON or sending
     * errors are printed and dropped.
     */
    private fun sendNavBarVisible(show: Boolean, dependency: WebView) {
        try {
            val data = JSONObject()
            data.put("visible", show)
            JsEventSender.sendEvent(JsApiNames.PageApiNames.ON_NAV_BAR_VISIBLE, data, dependency)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The watcher reports the keyboard going up through onSuccess and going down through
     * onFailure, and it is given the orientation at attach time. onConfigurationChanged keeps that
     * orientation current.
     */
    private fun initKeyboardWatcher() {
        keyboardWatcher = KeyboardWatcher()
        keyboardWatcher?.attach(
            activity?.window?.decorView,
            activity?.resources?.configuration?.orientation,
            object : ActionCallback {
                override fun onSuccess() {
                    Timber.d("keyboard up")
                    // Keyboard up in landscape hides each allowed bar (GONE) to free space. In
                    // portrait, allowed bars stay VISIBLE. A bar whose flag is false is left
                    // untouched.
                    if (titleVisible) {
                        view?.findViewById<RelativeLayout>(R.id.web_title)
                            ?.visibility =
                            if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
                    }
                    if (bottomVisible) {
                        view?.findViewById<RelativeLayout>(R.id.web_bottom)
                            ?.visibility =
                            if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else View.VISIBLE
                    }
                    // In landscape the web view's parent gets bottom padding of the bottom inset,
                    // which keeps the page above the keyboard. The padding is cleared when the
                    // keyboard goes down or after rotating to portrait.
                    if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        (webView?.parent as ViewGroup).setPadding(0, 0, 0, DisplayInfo.getBottomInset(context))
                    }
                }

                // Keyboard down shows the allowed bars again in any orientation and clears the
                // landscape padding.
                override fun onFailure() {
                    Timber.d("keyboard down")
                    if (titleVisible) {
                        view?.findViewById<RelativeLayout>(R.id.web_title)
                            ?.visibility = View.VISIBLE
                    }
                    if (bottomVisible) {
                        view?.findViewById<RelativeLayout>(R.id.web_bottom)
                            ?.visibility = View.VISIBLE
                    }
                    (webView?.parent as ViewGroup).setPadding(0, 0, 0, 0)
                }
            })
    }

    /**
     * The watcher is released in onDetach, after the view has already been destroyed.
     */
    override fun onDetach() {
        super.onDetach()
        keyboardWatcher?.release()
    }

    /**
     * Landscape collapses the title and goes fullscreen. Portrait clears fullscreen, restores
     * titleHeight only when titleVisible is true, and removes the keyboard padding.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        keyboardWatcher?.onOrientationChanged(newConfig.orientation)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view?.findViewById<RelativeLayout>(R.id.web_title)?.apply {
                layoutParams = layoutParams?.also { it.height = 0 }
            }
            setFullscreenFlags()
        } else {
            clearFullscreenFlag();
            if (titleVisible) {
                view?.findViewById<RelativeLayout>(R.id.web_title)?.apply {
                    layoutParams = layoutParams?.also { it.height = titleHeight }
                }
            }
            (webView?.parent as ViewGroup).setPadding(0, 0, 0, 0)
        }
        // After a real orientation change, when the bar is allowed, the app bar is expanded
        // without animation, the bottom bar slides back to 0 and the behavior is reset. Scroll
        // offsets from the old orientation therefore do not carry over.
        if (bottomVisible && newConfig.orientation != lastOrientation) {
            requireView().findViewById<AppBarLayout>(R.id.web_title_container)
                .setExpanded(true, false)
            requireView().findViewById<RelativeLayout>(R.id.web_bottom).translationY = 0f
            val behavior = (requireView().findViewById<RelativeLayout>(R.id.web_bottom).layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomNavigationViewBehavior
            behavior.reset();
        }
        lastOrientation = newConfig.orientation
    }

    /**
     * Adds FLAG_FULLSCREEN through the window attributes and then applies DisplayInfo's fullscreen
     * handling. On API 28 and higher, content may also extend into the short-edge display cutout.
     */
    private fun setFullscreenFlags() {
        activity?.let { act ->
            val attrs = act.window.attributes;
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN;
            act.window.attributes = attrs;
            DisplayInfo.applyFullscreen(act.window)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val attributes = act.window.attributes
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                act.window.attributes = attributes
            }
        }

    }

    /**
     * Clears only FLAG_FULLSCREEN; the cutout mode set by setFullscreenFlags stays in place.
     */
    private fun clearFullscreenFlag() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Resumes the AgentWeb lifecycle, then registers the bridge modules again. They were
     * unregistered only if the view was destroyed, and the same instances are reused. Finally the
     * page receives view.onPageVisible.
     */
    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
        registerBridgeObservers()
        sendPageVisibility(true)
    }

    /**
     * Pauses the web view, tells the page it is invisible and closes any open soft keyboard.
     */
    override fun onPause() {
        webView?.onPause()
        super.onPause()
        sendPageVisibility(false)
        hideSoftKeyboard(activity)
    }

    /**
     * Detaches the title callback so the listener stops writing into this fragment's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        titleListener?.setBrowserCallback(null)
    }

    /**
     * Forwards activity results to the file chooser presenter, so a file picked for an upload
     * field reaches the page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        chromeClient.chooseFilePresenter?.handleActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initAgentWeb(view: View) {
        // If appending the common parameters throws, the original argument URL is still loaded.
        // Only the part before '?' is logged, which keeps query values out of the log.
        var url = arguments?.getString(WebViewService.BYTE_URL)
        try {
            url = appendCommonParams(url)
            Timber.tag("gsdk_webview").d(url?.substringBefore('?'))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The web view goes into web_root at child index 1 with ScrollingViewBehavior, so it
        // scrolls in step with the AppBarLayout title container.
        val root = view.findViewById<View>(R.id.web_root) as CoordinatorLayout
        val lp = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.MATCH_PARENT
        )
        lp.setBehavior(AppBarLayout.ScrollingViewBehavior())
        agentWeb = AgentWeb.with(this) //传入Activity or Fragment
            .setAgentWebParent(root, 1, lp) //传入AgentWeb 的父控件
            .useDefaultIndicator()
            .setWebView(webView) //赋值Web
            .setWebViewClient(pageClient) //设置 WebViewClient
            .setAgentWebWebSettings(
                    ModuleManager.getService(IMainInternalService::class.java)!!.generateWebSettings()
            )
            .setWebChromeClient(chromeClient)
            .closeWebViewClientHelper()
            .createAgentWeb()
            .ready()
            .go(url)
        // Both calls run after AgentWeb exists; enableMixedContent reaches the web view through
        // agentWeb.
        enableWebDebugging()
        enableMixedContent()
    }

    /**
     * Turns on contents debugging only when the SDK config is in debug mode.
     * WebView.setWebContentsDebuggingEnabled is a static, process-wide setting.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun enableWebDebugging() {
        if (ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.mIsDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * On API 21 and higher, compatibility mode lets an HTTPS page load some HTTP subresources.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun enableMixedContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            agentWeb?.webCreator?.webView?.settings?.mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE //5.0以上开启混合模式加载
        }
    }

    private fun appendCommonParams(pageUrl: String?): String? {
        if (!BridgeService.isSafeDomain(pageUrl)) {
            return pageUrl
        }
        val map: MutableMap<String,String?> = HashMap()
        try {
            val fromSource = arguments?.getString(WebViewService.BYTE_FROM_SOURCE) ?: ""
            map.put("from_source", fromSource)
            map.put("req_id", System.currentTimeMillis().toString())
            val openUdid =
                ModuleManager.getService(IGameSdkConfigService::class.java)!!.getUniqueId()
                    ?: ""
            map.put("openudid", openUdid)

            val openId =
                ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId
                    ?: ""
            map.put("open_id", openId)

            map.put("platform", "0")
            val versionName =
                AppInfoUtils.getVersionName(ModuleManager.getService(IMainInternalService::class.java)!!.appContext)
            map.put("version_name", versionName)
            val language: String = Locale.getDefault().language
            map.put("language", language)

            val did = DeviceRegisterInfo.getDeviceId()
            map.put("device_id", did)
            val iid = DeviceRegisterInfo.getInstallId()
            map.put("iid", iid)

            map.put("device_platform", "android")
            val accessToken =
                ModuleManager.getService(IGameSdkConfigService::class.java)!!.accessToken
            map.put("access_token", accessToken)
            //追加sdk需要的参数
            try {
                // os_version	字符串	系统版本
                var osVersion = Build.VERSION.RELEASE
                // Keeps at most 10 characters; a release string such as "12.1.0-beta-x" becomes
                // "12.1.0-bet".
                if (osVersion != null && osVersion.length > 10) {
                    osVersion = osVersion.substring(0, 10)
                }
                map.put("os_version",osVersion!!)

                // sdk_language	字符串	语言
                map.put("sdk_language", Locale.getDefault().language + "-" + Locale.getDefault().country)

                // app_region	字符串	地区ISO国家码
                map.put("app_region", Locale.getDefault().country)

                val config = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig
                map.put("channel_op",config.getChannelOp())

                //优先使用推广渠道号
                var pangleLinkChannel = ""
                if (activity != null) {
                    pangleLinkChannel = ModuleManager.getService(IMainInternalService::class.java)!!.getPangoLinkChannel(activity)
                }
                if (TextUtils.isEmpty(pangleLinkChannel)) {
                    val config = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig
                    pangleLinkChannel = if (config == null) {
                        "bsdk"
                    } else {
                        if (config.channel_data == null) config.channel else config.channel_data
                    }
                }
                map.put("channel", pangleLinkChannel)

                // device_type 设备型号，如 HTC One
                map.put("device_type", Build.MODEL)
            } catch (e: Exception) {
            }
            // gsdk_version comes from globalSdkVersion in the i18n flavor and from sdkVersion
            // otherwise.
            if(isI18nFlavor()) {
                val version = ModuleManager.getService(IGameSdkConfigService::class.java)!!.globalSdkVersion
                map.put("gsdk_version", version)
            } else {
                val version = ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
                map.put("gsdk_version", version)
            }
            // 触发原生登录注册BSDK 的 USERID字段
            val userId = WebViewService.bsdkUserInfo?.userId
            map.put("userid_b", userId)
            val userType = WebViewService.bsdkUserInfo?.userType
            map.put("user_type", userType)
            map["aid"] = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.appId
            map["os"] = "android"


            // Display and device-state values from DisplayInfo and SessionState, converted to
            // strings where needed.
            map["status_bar_height"] = DisplayInfo.getStatusBarHeight(context).toString()
            map["is_concave_screen"] = DisplayInfo.isConcaveScreen(context).toString()
            map["total_space"] = SessionState.getTotalSpace(context)
            map["free_space"] = SessionState.getFreeSpace(context)
            map["carrier"] = SessionState.getCarrier(context)
            map["net"] = SessionState.getNetworkType(context)
            map["break_jail"] = SessionState.isJailBroken().toString()
            map["battery"] = SessionState.getBatteryLevel(context).toString()
            map["os_language"] = SessionState.getOsLanguage()


            // The separator is appended before any parameter is removed, so the URL's last
            // parameter also ends with '&'. Every match in removeQueryParam then has the same
            // "key=value&" form.
            var sb = if (pageUrl == null) StringBuilder("") else StringBuilder(pageUrl)
            val url = sb.toString()
            if (url.indexOf('?') < 0) {
                sb.append("?")
            } else {
                sb.append("&")
            }

            // Parsed from the URL before the separator is added; removeQueryParam uses it only to
            // read the existing values of each key.
            val uri: Uri = Uri.parse(url)

            // url里面有自己添加进去的common params，将common params全部移除掉之后重新添加进去
            val params: MutableList<Pair<String, String>> = ArrayList()
            for ((key, commonParam) in map) {
                params.add(Pair(key, commonParam.toString()))
                sb = removeQueryParam(uri, sb, key)
            }

            sb.append(UrlUtils.format(params, "UTF-8"))
            WebViewService.logUtil?.log("addCommonParams", sb.toString().substringBefore('?'))
            return sb.toString()
        } catch (e: Exception) {
            WebViewService.logUtil?.logError("addCommonParams", e.message + " " + e.cause, e)
        }

        return pageUrl
    }

    /**
     * For each value the original URI holds for queryKey, it finds the first "key=value&" in the
     * builder and cuts it out, then returns the resulting builder. Keys that are absent leave the
     * builder unchanged.
     */
    private fun removeQueryParam(uri: Uri, sb: StringBuilder, queryKey: String): StringBuilder {
        var result = sb
        val values = uri.getQueryParameters(queryKey)
        for (value in values) {
            val param = "$queryKey=$value&"
            val index = result.indexOf(param)
            if (index > 0) {
                result = result.removeRange(index, index + param.length) as StringBuilder
            }
        }
        return result
    }

    /**
     * Finds the clicked button by comparing against each id. Back and forward act only when the
     * history allows it, refresh reloads, close closes every page through WebPageManager, and the
     * second back button finishes only this activity.
     */
    override fun onClick(v: View) {
        if (v == view?.findViewById<ImageView>(R.id.btn_back)) {
            if (agentWeb?.webCreator?.webView != null && agentWeb?.webCreator?.webView!!.canGoBack()) {
                agentWeb?.back()
            }
        } else if (v == view?.findViewById<ImageView>(R.id.btn_forward)) {
            if (agentWeb?.webCreator?.webView != null && agentWeb?.webCreator?.webView!!.canGoForward()) {
                agentWeb?.webCreator?.webView?.goForward()
            }
        } else if (v == view?.findViewById<ImageView>(R.id.btn_refresh)) {
            agentWeb?.webCreator?.webView?.reload()
        } else if (v == view?.findViewById<TextView>(R.id.btn_close)) {
            WebPageManager.getInstance().closeAll()
        } else if (v == view?.findViewById<ImageView>(R.id.btn_second_back)) {
            activity?.finish()
        }
    }

    /**
     * Progress updates are ignored here.
     */
    override fun onProgressChanged(progress: Int) {

    }

    /**
     * After each page finishes loading, the back and forward buttons follow the web view's
     * history.
     */
    private val pageClient = object : PageClientBase() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            backButton?.isEnabled = view?.canGoBack() == true
            forwardButton?.isEnabled = view?.canGoForward() == true
        }
    }

    /**
     * Unregisters the three bridge modules from the web view before the AgentWeb lifecycle is
     * destroyed. The instances stay in their fields for reuse.
     */
    override fun onDestroyView() {
        if (webView != null) {
            if (bridgeObserver != null) {
                JsBridgeRegistry.unregister(bridgeObserver!!, webView!!)
            }
            if (titleListener != null) {
                JsBridgeRegistry.unregister(titleListener!!, webView!!)
            }
            if (jsBridge != null) {
                JsBridgeRegistry.unregister(jsBridge!!, webView!!)
            }
        }
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroyView()
    }

    /**
     * Creates each bridge module only the first time and registers all three on the current web
     * view. The title listener writes page titles into tv_title, and PageBridge receives this
     * fragment as its controller.
     */
    private fun registerBridgeObservers() {
        if (jsBridge == null) {
            jsBridge = DefaultBridgeModule()
        }
        webView?.let { JsBridgeRegistry.register(jsBridge!!, it) }
        if (titleListener == null) {
            titleListener = DefaultImpl()
            titleListener?.setBrowserCallback(object : TitleCallback {
                override fun onTitleChanged(title: String?) {
                    view?.findViewById<TextView>(R.id.tv_title)?.text = title
                }
            })
        }
        webView?.let { JsBridgeRegistry.register(titleListener!!, it) }
        if (bridgeObserver == null) {
            bridgeObserver = PageBridge(this)
        }
        webView?.let { JsBridgeRegistry.register(bridgeObserver!!, it) }
    }

    /**
     * 业务常用API
     */
    override fun closePage(): Boolean {
        // Returns true when the activity was not already finishing before the close request, and
        // false when it was or when the fragment is detached.
        activity?.let {
            val isFinished = it.isFinishing
            WebPageManager.getInstance().close(it)
            return !isFinished
        }
        return false
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        this.view?.findViewById<TextView>(R.id.tv_title)?.text = title
    }

    /**
     * Opens the URL in a new ByteWebActivity. The BYTE_OPEN_BRIDGE_INTERNAL extra makes that page
     * show the second back button.
     */
    override fun openPage(url: String?, title: String?) {
        val intent = Intent(activity, ByteWebActivity::class.java)
        intent.putExtra(WebViewService.BYTE_URL, url)
        intent.putExtra(WebViewService.BYTE_TITLE, title)
        intent.putExtra(WebViewService.BYTE_OPEN_BRIDGE_INTERNAL, true)
        activity?.startActivity(intent)
    }


    /**
     * The flag is recorded first so keyboard and rotation handling respect it. requireView throws
     * if the view is gone.
     */
    override fun setNavBarEnabled(enabled: Boolean) {
        bottomVisible = enabled
        requireView().findViewById<RelativeLayout>(R.id.web_bottom).visibility =
            if (enabled) View.VISIBLE else View.GONE
    }


    /**
     * The title is hidden by height rather than by visibility, so it can be restored to
     * titleHeight and keyboard handling can still toggle it.
     */
    override fun setTitleBarEnabled(enabled: Boolean) {
        titleVisible = enabled
        view?.findViewById<RelativeLayout>(R.id.web_title)?.apply {
            layoutParams = layoutParams?.also { it.height = if (enabled) titleHeight else 0 }
        }

    }

    /**
     * "portrait" maps to sensor portrait, "landscape" to sensor landscape and any other non-empty
     * value to SENSOR. Null or empty leaves the orientation unchanged.
     */
    override fun setOrientation(orientation: String?) {
        if (orientation == null || orientation.isEmpty()) {
            return
        }
        activity?.requestedOrientation = if (orientation == portrait) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else if (orientation == landscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    /**
     * Hands the URL to another app through ACTION_VIEW; startActivity throws
     * ActivityNotFoundException when no app can handle it.
     */
    override fun openInOutBrowser(url: String?) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    override fun showNavBar() {
        view?.findViewById<RelativeLayout>(R.id.web_bottom)?.translationY = 0f
    }

    /**
     * Slides the bar down by its measured height instead of changing its visibility, so showNavBar
     * can bring it back by resetting the translation.
     */
    override fun hideNavBar() {
        view?.findViewById<RelativeLayout>(R.id.web_bottom)?.let {
            val height = it.measuredHeight
            view?.findViewById<RelativeLayout>(R.id.web_bottom)?.translationY = height.toFloat()
        }
    }

    /**
     * Calls showWebEditor(String) on the editor module through reflection, in the same way as
     * initWebEditor. Failures are logged and ignored.
     */
    override fun openEditor(content: String?) {
        try {
            val moduleApiClass =
                Class.forName("com.bytedance.ttgame.module.editor.api.IWebEditorService") as Class<IModuleApi>
            val moduleApi = ModuleManager.getService(moduleApiClass)
            val method = moduleApiClass.getDeclaredMethod(
                "showWebEditor",
                String::class.java
            )
            method.invoke(moduleApi, content)
        } catch (e: Exception) {
            Timber.e("load webeditor error %s", e.toString())
        }
    }

    /**
     * Sends view.onPageVisible or view.onPageInvisible with {"code":"1"}. Does nothing without a
     * web view and ignores sending errors.
     */
    protected fun sendPageVisibility(visible: Boolean) {
        if (webView != null) {
            try {
                val data = JSONObject()
                data.put("code", "1")
                val event = if (visible) "view.onPageVisible" else "view.onPageInvisible"
                JsEventSender.sendEvent(event, data, webView!!)
            } catch (e: Exception) {
                //ignored
            }
        }
    }

    /**
     * Hides the keyboard only when some view in the activity has focus, using this fragment's
     * window token.
     */
    private fun hideSoftKeyboard(activity: Activity?) {
        if (activity != null) {
            val view = activity.currentFocus
            if (view != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(getView()?.windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }
    companion object {
        /**
         * Stores args as the fragment arguments, which onViewCreated and appendCommonParams read
         * for the URL, title, source and flags.
         */
        fun newInstance(args: Bundle?): ByteWebFragment {
            val fragment = ByteWebFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
