/*
 * Fetches notices for a required scene by completing the caller's map in place and then sending it
 * to the notice server. A missing game_language is filled from the device locale. A missing
 * game_region is taken from the CN flavor, then from cached location info, and then from an
 * asynchronous IP lookup. requestNotice checks both values, adds its own fields and enqueues a
 * Retrofit call whose outcome reaches the caller through NoticeResponseCallback.
 */
package com.bytedance.ttgame.module.notice

import android.content.Context
import android.text.TextUtils

import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.R
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback
import com.bytedance.ttgame.module.notice.api.INoticeService
import com.bytedance.ttgame.module.notice.api.NoticeFetchError
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.location.model.Location

import app.main.NoticeMonitor

import timber.log.Timber

import java.util.LinkedHashMap
import java.util.Locale

open class NoticeService : INoticeService {
    /**
     * Built once per instance for the GSDK server URL; the !! throws during construction if no
     * IRetrofitService is registered.
     */
    var retrofit: IRetrofit = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)

    companion object {
        // ERROR_PARAM reports a missing scene, language or region, and ERROR_NETWORK reports a
        // failed IP lookup.
        const val ERROR_PARAM = -80001
        const val ERROR_NETWORK = -1
        val ERROR_NETWORK_MSG_ID = R.string.gsdk_notice_notwork_unavailable
    }

    override fun fetchNotices(
        context: Context,
        map: MutableMap<String, String>,
        callback: INoticeService.FetchNoticesCallback
    ) {
        val scene = map["scene"]
        // A null or empty scene fails at once, before any locale or location work.
        if (scene.isNullOrEmpty()) {
            callback.onFail(NoticeFetchError(ERROR_PARAM, context.resources.getString(R.string.gsdk_notice_param_error)))
            return
        }

        Timber.tag("notice")
            .w("input game_region: ${map["game_region"]}, game_language: ${map["game_language"]}")

        // get game_language
        val gameLanguage = map["game_language"]
        if (gameLanguage.isNullOrEmpty()) {
            // getCurrentLanguageFromLocal can give an empty code, and that empty value is stored,
            // so requestNotice later fails with ERROR_PARAM.
            val currentLanguage = getCurrentLanguageFromLocal() ?: ""
            Timber.tag("notice").w("get game_language: $currentLanguage")
            map["game_language"] = currentLanguage
        }

        // get game_region
        val gameRegion = map["game_region"]
        // The order of precedence is a caller-supplied region, then the fixed "CN" on CN flavor,
        // then the cached country code, and only then the network lookup.
        if (!gameRegion.isNullOrEmpty()) {
            requestNotice(context, map, callback)
        } else if (isCnFlavor()) {
            map["game_region"] = "CN"
            requestNotice(context, map, callback)
        } else {
            val currentRegion = (ModuleManager.getService(ILocationCommonService::class.java))
                ?.getLocationInfo(context)?.countryCode ?: ""

            // If ILocationCommonService is absent, the null-checked call does nothing here, and
            // neither callback method is invoked.
            if (currentRegion.isEmpty()) {
                (ModuleManager.getService(ILocationCommonService::class.java))
                    ?.getLocationByIp(
                        context,
                        object : LocationCallback<Location> {
                            override fun onSuccess(data: Location?) {
                                val networkRegion = data?.countryCode ?: ""
                                map["game_region"] = networkRegion
                                NoticeMonitor.logAnnouncementRequest(map["game_region"], map["game_language"])
                                Timber.tag("notice").w("get game_region in network : $networkRegion")
                                requestNotice(context, map, callback)
                            }

                            // The region stays unset, and only the network error is reported to
                            // the caller.
                            override fun onFailed(errorCode: Int, errorDescription: String?) {
                                callback.onFail(NoticeFetchError(ERROR_NETWORK, context.resources.getString(ERROR_NETWORK_MSG_ID)))
                                Timber.tag("notice")
                                    .w("get game_region in network fail errorCode:$errorCode, errorDescription:$errorDescription")
                            }
                        }
                    )
            } else {
                Timber.tag("notice").w("get game_region: $currentRegion")
                map["game_region"] = currentRegion
                requestNotice(context, map, callback)
            }
        }

        // A region from the IP lookup is logged by its callback, once the lookup has set it.
        if (!map["game_region"].isNullOrEmpty()) {
            NoticeMonitor.logAnnouncementRequest(map["game_region"], map["game_language"])
        }
    }

    /**
     * Returns "zh_tw" for Chinese in TW, HK or MO, "id" for the language code "in", and the bare
     * language code otherwise; for example, zh-HK gives "zh_tw" and en-US gives "en".
     */
    private fun getCurrentLanguageFromLocal(): String? {
        val language = Locale.getDefault().language
        val country = Locale.getDefault().country
        if ("zh".equals(language, ignoreCase = true) &&
            ("tw".equals(country, true) || "hk".equals(country, true) || "mo".equals(country, true))
        ) {
            return "zh_tw"
        }
        return if ("in".equals(language, true)) {
            "id"
        } else {
            language
        }
    }

    private fun requestNotice(context: Context, params: Map<String, String>, callback: INoticeService.FetchNoticesCallback) {
        // Both values are checked again because the locale and location fallbacks can store an
        // empty string.
        if (params["game_language"].isNullOrEmpty() || params["game_region"].isNullOrEmpty()) {
            callback.onFail(NoticeFetchError(ERROR_PARAM, context.resources.getString(R.string.gsdk_notice_param_error)))
            return
        }

        val request = retrofit.create(Request::class.java)
        val requestParams = LinkedHashMap<String, String>()
        // ts and platform are inserted first, so a caller map that carries those keys overrides
        // them through putAll.
        requestParams["ts"] = System.currentTimeMillis().toString()
        requestParams["platform"] = "android"
        requestParams.putAll(params)

        // A caller-supplied sdk_open_id is kept; otherwise the SDK unique id is used, and the !!
        // throws if the config service is missing.
        if (TextUtils.isEmpty(requestParams["sdk_open_id"])) {
            requestParams["sdk_open_id"] = ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId
        }

        // The call is asynchronous, so fetchNotices returns before any success or failure reaches
        // the callback.
        request.fetchNotices(requestParams).enqueue(NoticeResponseCallback(callback, context))
    }
}
