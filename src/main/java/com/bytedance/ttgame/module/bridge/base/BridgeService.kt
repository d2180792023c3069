/*
 * Sets up the authenticated JS bridge for web views and keeps the domain whitelist that decides
 * which URLs count as safe. init configures AuthJsBridgeManager, registers bridge modules and
 * extensions, then starts an asynchronous whitelist request. A successful response replaces
 * DomainUtil.sWhiteList and caches the list in shared preferences. Failures in requests made with
 * isInit false are reported to two monitoring loggers. WebView clients use canHandleUrl and
 * delegateMessage to hand bridge URLs to AuthJsBridge.
 */
package com.bytedance.ttgame.module.bridge.base

import android.webkit.WebView
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.bridge.api.IBridgeApi
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import g.base.SharedPrefsUtil
import app.main.BridgeExtensionRegistry
import app.main.BridgeModuleRegistry
import app.main.DomainUtil
import app.main.DomainWhitelist
import app.main.ResponseJson
import g.wrapper.baselib.ttnet.ApiCall
import g.wrapper.baselib.ttnet.ApiCallback
import g.wrapper.baselib.ttnet.ApiResponse
import g.wrapper.bridge.authjsbridge.AuthJsBridge
import g.wrapper.bridge.authjsbridge.AuthJsBridgeManager
import g.wrapper.bridge.authjsbridge.BridgeConfig
import g.wrapper.core.common_monitor.CommonMonitorLogger
import org.json.JSONObject

object BridgeService {
    /**
     * True if either the in-memory list or a cached copy exists. The cached copy is only checked,
     * not loaded into DomainUtil.sWhiteList.
     */
    fun hasWhiteList(): Boolean {
        if (DomainUtil.sWhiteList != null) {
            return true
        } else {
            // Fall back to the whitelist cached in preferences
            val mainService = ModuleManager.getService(IMainInternalService::class.java)!!
            val context = mainService.appContext
            val ret = SharedPrefsUtil.read(DomainWhitelist.WHITE_LIST_KEY, context)
            // Any stored value under the key counts, including an empty list.
            return ret != null

        }
    }

    fun isSafeDomain(url: String?): Boolean {
        // The answer depends on whatever list DomainUtil holds at call time, which may still be
        // unset while the first request is in flight.
        return DomainUtil.isSafeDomain(url);
    }

    fun init() {

        val config = BridgeConfig.Builder()
            .setLogEnabled(false)
            .setUseCache(true)
            .build()

        AuthJsBridgeManager.init(config)
        // Registration errors are caught and printed, so init still goes on to request the
        // whitelist.
        try {
            BridgeModuleRegistry.getInstance().registerModules()
            BridgeExtensionRegistry.getInstance().registerModules()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Passing true means a failure of this first request is logged but not sent to monitoring.
        getWhiteList(true)
    }

    // Failures are only reported to monitoring for requests made after init
    fun getWhiteList(isInit: Boolean) {
        val retrofitService: IRetrofitService =
            ModuleManager.getService(IRetrofitService::class.java)!!
        // Builds a Retrofit client for the GSDK server URL and prepares the whitelist call for the
        // given path.
        val apiCall =
            retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(IBridgeApi::class.java)
                .fetchBridgeWhiteList(true, "/gsdk/web/whitelist");
        WebViewService.logUtil?.info("getWhiteList", "execute getWhitelist")
        // enqueue is asynchronous, so init returns before the whitelist arrives. Until then,
        // callers see the previous or cached state.
        apiCall.enqueue(object : ApiCallback<WhiteListInfo> {

            override fun onResponse(
                call: ApiCall<WhiteListInfo>,
                response: ApiResponse<WhiteListInfo>
            ) {
                if (response.isSuccessful()) {
                    val whiteListInfo: WhiteListInfo? = response.body()
                    // A null body or null data leaves both the in-memory list and the cache
                    // unchanged.
                    if (whiteListInfo?.data != null) {
                        try {
                            DomainUtil.sWhiteList = whiteListInfo.data.whiteList
                            val sb = StringBuilder()
                            // Joins the entries only for the debug log. For example, ["a.com",
                            // "b.com"] becomes "a.com;b.com;".
                            for (i in 0 until DomainUtil.sWhiteList.size) {
                                sb.append(DomainUtil.sWhiteList[i] + ";")
                            }
                            WebViewService.logUtil?.debug("getWhiteList", "Whitelist is $sb")

                            val result = whiteListInfo.data.whiteList
                            val mainService =
                                ModuleManager.getService(IMainInternalService::class.java)!!
                            val context = mainService.appContext
                            // Persisting the list lets hasWhiteList return true on later launches
                            // before the network answers.
                            SharedPrefsUtil.save(DomainWhitelist.WHITE_LIST_KEY, result, context)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    WebViewService.logUtil?.error("getWhiteList", "respones: " + response.body())
                    try {
                        // No report is made when the body is null. The body's code is passed as
                        // both code and status.
                        if (!isInit && response.body() != null) {
                            whiteBridgeMonitor(
                                response.body().code,
                                response.body().message,
                                response.body().code, call.request()?.url()
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }


            override fun onFailure(call: ApiCall<WhiteListInfo>, t: Throwable) {
                WebViewService.logUtil?.error("getWhiteList", "exception: " + t.localizedMessage)
                if (!isInit) {
                    // Transport failures have no server code, so 1 is used for both code and
                    // status.
                    whiteBridgeMonitor(1, t.message, 1, call.request()?.url())
                }
            }


        })

    }

    /**
     * Builds one extra JSON with msg, status and url and sends the same white_list_fail event to
     * both CommonMonitorLogger and SdkMonitorManager. Exceptions are caught here so monitoring
     * errors never escape into the network callback.
     */
    private fun whiteBridgeMonitor(code: Int, msg: String?, status: Int, requestUrl: String?) {
        try {
            val extraMsg = JSONObject()
            extraMsg.put("msg", msg)
            extraMsg.put("status", status)
            extraMsg.put("url", requestUrl)
            CommonMonitorLogger.logEvent(
                "white_list_fail", ResponseJson.buildStatus(code),
                ResponseJson.buildEmpty(), ResponseJson.buildExtra(extraMsg)
            )

            SdkMonitorManager.monitorEvent(
                "white_list_fail", ResponseJson.buildStatus(code),
                ResponseJson.buildEmpty(), ResponseJson.buildExtra(extraMsg)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var bsdkUserInfo: BsdkUserInfoContext? = null

    fun canHandleUrl(url: String?): Boolean {
        // A null URL returns false without consulting AuthJsBridge.
        return url != null && AuthJsBridge.canHandle(url)
    }

    fun delegateMessage(webView: WebView, url: String): Boolean {
        return AuthJsBridge.delegate(webView, url)
    }
}
