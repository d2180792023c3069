/*
 * Fetches role lists, server lists and combined server-and-role lists from the game server, and
 * measures latency to a list of servers. Each fetch stores the caller's callback in a field and
 * enqueues a request; the result goes through doGameInfoCallback or onFailed, which report to that
 * callback and then clear the matching field. Server-list fetches also send start, success and
 * fail logs, and the isGetServerList flag marks that such a fetch is in flight. Pinging runs each
 * server on a network thread, then posts the result to the main thread, where pendingPingCount is
 * counted down so the final report carries isLast; only one ping batch runs at a time.
 */
package com.bytedance.ttgame.module.gameinfo

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils

import app.main.PingResult

import com.bytedance.ttgame.framework.module.network.AppExecutors
import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService.GetGameInfoCallback
import com.bytedance.ttgame.module.gameinfo.api.IPingServerCallback
import com.bytedance.ttgame.module.gameinfo.api.RoleList
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo
import com.bytedance.ttgame.module.gameinfo.api.ServerList
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

import app.wrapper.baselib.ttnet.ApiCall
import app.wrapper.baselib.ttnet.ApiCallback
import app.wrapper.baselib.ttnet.ApiResponse
import app.wrapper.baselib.utility.ComponentType

import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONObject

import timber.log.Timber

/**
 * Holds one pending callback per request kind, so a second call of the same kind replaces the
 * callback the first call would have reported to.
 */
open class GameInfoService : IGameInfoService {
    /**
     * Built once against GSDK_SERVER_URL in init; each request makes a fresh Request proxy from
     * it.
     */
    var retrofit: IRetrofit
    var mGetRoleInfoCallback: GetGameInfoCallback<RoleList>? = null
    var mGetServerListCallback: GetGameInfoCallback<ServerList>? = null
    var mGetRoleServerCallback: GetGameInfoCallback<ServerRoleList>? = null

    /**
     * Receives one onUpdatePing per server in the current batch and is dropped after the last one.
     */
    var mPingServerCallback: IPingServerCallback? = null
    /**
     * Bound to the main looper, so every ping result and every decrement of the counter runs on
     * the main thread.
     */
    private val pingHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * A var because each batch, and the end of each batch, installs a new counter instead of
     * resetting the old one.
     */
    private var pendingPingCount = AtomicInteger(0)
    /**
     * Read by doGameInfoCallback to decide whether a response also needs a server-list success or
     * fail log.
     */
    var isGetServerList = false
    init {
        // The `!!` throws during construction if no IRetrofitService is registered.
        val service = ModuleManager.getService(IRetrofitService::class.java)
        retrofit = service!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
    }

    override fun getRoleList(callback: GetGameInfoCallback<RoleList>?) {
        // The empty argument makes checkOpenId always return the config service's uniqueId.
        val openId: String = checkOpenId("")
        mGetRoleInfoCallback = callback
        retrofit.create(Request::class.java).getRoleList(openId).enqueue(object :
            ApiCallback<GameInfoResponse<RoleList>> {
            override fun onResponse(
                call: ApiCall<GameInfoResponse<RoleList>?>?,
                response: ApiResponse<GameInfoResponse<RoleList>>?
            ) {
                // Reads the field when the response arrives, so it reports to whatever callback
                // the field holds at that moment.
                doGameInfoCallback(response, mGetRoleInfoCallback)
            }

            override fun onFailure(
                call: ApiCall<GameInfoResponse<RoleList>?>,
                t: Throwable
            ) {
                onFailed(t, mGetRoleInfoCallback)
            }
        })
    }

    override fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>?) {
        // The start log is sent before the flag is set and before the request is enqueued.
        getServerListStart()
        isGetServerList = true
        mGetServerListCallback = callback
        val openId: String = checkOpenId("")
        retrofit.create(Request::class.java).getServerList(gameVersion, openId).enqueue(
            object : ApiCallback<GameInfoResponse<ServerList>> {
                override fun onResponse(
                    call: ApiCall<GameInfoResponse<ServerList>?>?,
                    response: ApiResponse<GameInfoResponse<ServerList>>?
                ) {
                    doGameInfoCallback(response, mGetServerListCallback)
                }

                override fun onFailure(
                    call: ApiCall<GameInfoResponse<ServerList>?>?,
                    t: Throwable
                ) {
                    // A transport failure never reaches doGameInfoCallback, so the fail log is
                    // sent here with code "-1", and the flag is cleared here too.
                    getServerListFail("-1", t.message, openId)
                    isGetServerList = false
                    onFailed(t, mGetServerListCallback)
                }
            }
        )

    }

    override fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>?) {
        val openId: String = checkOpenId("")
        mGetRoleServerCallback = callback
        retrofit.create(Request::class.java).getServerAndRoleList(gameVersion, openId)
            .enqueue(object : ApiCallback<GameInfoResponse<ServerRoleList>> {
                override fun onResponse(
                    call: ApiCall<GameInfoResponse<ServerRoleList>?>?,
                    response: ApiResponse<GameInfoResponse<ServerRoleList>>?
                ) {
                    doGameInfoCallback(response, mGetRoleServerCallback)
                }

                override fun onFailure(
                    call: ApiCall<GameInfoResponse<ServerRoleList>?>?,
                    t: Throwable
                ) {
                    onFailed(t, mGetRoleServerCallback)
                }
            })

    }

    /**
     * Picks one of three outcomes. A null or unsuccessful HTTP response fails with the HTTP code
     * and an empty message. A body whose code is not 0 fails with that code and message; for
     * example {code: 5, message: "x"} gives GameInfoError(5, "x") and a fail log with "5". A code
     * of 0 passes data to onSuccess.
     */
    private fun <T> doGameInfoCallback(apiResponse: ApiResponse<GameInfoResponse<T>>?, callback: GetGameInfoCallback<T>?) {
        val openSdkId: String = checkOpenId("")
        if (apiResponse == null || !apiResponse.isSuccessful()) {
            if (isGetServerList) {
                // If the body has no code, for example because it did not parse, the fail log gets
                // "-1".
                getServerListFail(apiResponse?.body()?.code?.toString() ?: "-1", apiResponse?.body()?.message, openSdkId)
            }
            callback?.onFail(GameInfoError(apiResponse?.code(), ""))
        } else {
            val response: GameInfoResponse<T>? = apiResponse.body()
            // A null body also lands here, because a null code is not equal to 0, so the callback
            // gets a GameInfoError with a null code.
            if (response?.code != 0) {
                if (isGetServerList) {
                    getServerListFail(response?.code?.toString() ?: "-1", response?.message, openSdkId)
                }
                callback?.onFail(GameInfoError(response?.code, response?.message))
            } else {
                // The `!!` cannot throw here, because a code of 0 means the body was present. The
                // success log is sent only after the callback returns.
                callback?.onSuccess(response!!.data)
                if (isGetServerList) {
                    getServerListSuccess(openSdkId)
                }
            }
        }
        // Cleared after every response, whichever request kind it belongs to.
        isGetServerList = false
        // Only the first field equal to the callback is cleared, checked in this order:
        // role-server, server list, role info.
        if (callback == mGetRoleServerCallback) {
            mGetRoleServerCallback = null
        } else if (callback == mGetServerListCallback) {
            mGetServerListCallback = null
        } else if (callback == mGetRoleInfoCallback) {
            mGetRoleInfoCallback = null
        }
    }

    override fun pingServerList(serverList: List<ServerInfo>?, callback: IPingServerCallback?) {
        // A call made while a batch is pending is dropped, and its callback never hears anything.
        if (pendingPingCount.get() > 0) {
            Timber.tag("GameInfoService").w("ping is not finish")
            return
        }
        mPingServerCallback = callback
        // The count of pings still to report is set before any starts.
        pendingPingCount = AtomicInteger(serverList?.size ?: 0)
        serverList?.forEach {
            pingServer(it)
        }
    }

    override fun pingMethod(domain: String, count: Int, timeout: Int): String {
        // Passes the domain and the count and timeout values through to PingUtil.pingNative and
        // returns its text unchanged.
        return PingUtil.pingNative(domain, count, timeout)
    }

    private fun pingServer(info: ServerInfo) {
        AppExecutors.getInstance().networkIO().execute {
            // Kept as the reported message when the last address tried gives no message of its
            // own.
            var message = "ping timeout"
            if (!TextUtils.isEmpty(info.getPingAddr())) {
                // Several addresses can be given in one string, separated by ";".
                val addresses = info.getPingAddr()?.split(";")
                Timber.tag("GameInfoService").d(addresses.toString())
                // Try each address in turn and stop at the first one answering within 1000 ms
                run ping@ {
                    addresses?.forEach {
                        Timber.tag("GameInfoService").d("ip:$it")
                        var time = 0
                        (1..1).forEach { _ ->
                            val pingResult: PingResult = ping(it)
                            time += pingResult.time
                            message = pingResult.message
                        }
                        // The range holds one value and the division is by 1, so each address gets
                        // exactly one ping and its time is used unchanged.
                        time /= 1
                        // Written for every address tried, so if none answers in time the server
                        // keeps the last address's time, usually 1000.
                        info.setTime(time)
                        if (time < 1000) {
                            Timber.tag("GameInfoService").d("ping: $time")
                            return@ping
                        }
                    }
                }
            } else {
                message = "ip is empty"
            }
            pingHandler.post {
                // pendingPingCount counts the pings still to report; the post that takes it to 0 is the
                // last. Every pingServer call posts exactly once, so a list of 3 reports isLast on
                // the third completion, whatever order the network threads finish in.
                val isLast = pendingPingCount.decrementAndGet() <= 0
                // A time of 1000 means timeout and maps to 111, and 0 maps to 112. Any other time
                // counts as success and maps to 0.
                val errorCode = when (info.getTime()) {
                    0 -> 112
                    1000 -> 111
                    else -> 0
                }
                mPingServerCallback?.onUpdatePing(info, GameInfoError(errorCode, message), isLast)
                if (isLast) {
                    // A fresh counter at zero lets the next pingServerList start, because that
                    // method refuses to run while the count is above zero.
                    pendingPingCount = AtomicInteger(0)
                    mPingServerCallback = null
                }
            }
        }
    }

    private fun ping(address: String): PingResult {
        return try {
            val host = address.split(":")[0]
            val service = ModuleManager.getService(IMainInternalService::class.java)
            // The `!!` throws if no IMainInternalService is registered; that exception is caught
            // below and reported as a timeout.
            if (ComponentType.isNetworkAvailable(service!!.appContext)) {
                val inet = InetAddress.getByName(host)
                val startTime: Long = SystemClock.elapsedRealtime()
                if (inet.isReachable(1000)) {
                    val elapsed = SystemClock.elapsedRealtime() - startTime
                    // An answer measured as 0 ms is raised to 1, so it is not reported with error
                    // code 112.
                    return PingResult(time = elapsed.toInt().coerceAtLeast(1), message = "success")
                }
                tryPingNative(host)
            } else {
                tryPingNative(host)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, such as an unknown host, becomes a 1000 ms result, which pingServer
            // reports as error 111.
            PingResult(time = 1000, message = e.message?:"ping timeout")
        }
    }

    private fun tryPingNative(address: String): PingResult {
        // Sends one probe with a 1000 ms limit.
        val pingResult = PingUtil.pingNative(address, 1, 1000)
        return if (TextUtils.isEmpty(pingResult)) {
            PingResult(time = 1000, message = "ping timeout")
        } else {
            // Native output is parsed as milliseconds; "23.7" becomes 23, and empty or non-numeric
            // output is treated as a timeout. An answer under 1 ms counts as 1, since 0 means never tried.
            val value = pingResult.toFloatOrNull()
            if (value == null) {
                PingResult(time = 1000, message = "ping timeout")
            } else {
                PingResult(time = value.toInt().coerceAtLeast(1), message = "success")
            }
        }
    }

    /**
     * Returns the given id when it is non-empty, and otherwise the uniqueId from
     * IGameSdkConfigService; the `!!` throws if that service is missing.
     */
    private fun checkOpenId(openSdkId: String): String {
        return if (TextUtils.isEmpty(openSdkId)) {
            val configService = ModuleManager.getService(IGameSdkConfigService::class.java)
            configService!!.uniqueId
        } else {
            openSdkId
        }
    }

    private fun <T> onFailed(t: Throwable, callback: GetGameInfoCallback<T>?) {
        // A transport failure is reported through the callback of the request that failed, and
        // only that callback is dropped.
        callback?.onFail(GameInfoError(-1, t.message ?: ""))
        if (callback == mGetRoleServerCallback) {
            mGetRoleServerCallback = null
        } else if (callback == mGetServerListCallback) {
            mGetServerListCallback = null
        } else if (callback == mGetRoleInfoCallback) {
            mGetRoleInfoCallback = null
        }
    }

    /**
     * Only the callbacks are dropped. Requests and pings already running still complete, and pings
     * still count down pendingPingCount.
     */
    fun onRelease() {
        mGetRoleServerCallback = null
        mGetServerListCallback = null
        mGetRoleInfoCallback = null
        mPingServerCallback = null
    }

    /**
     * Sends error_code "0", an empty error_msg, the unique id and the login id as the
     * get_serverlist_success event.
     */
    private fun getServerListSuccess(sdkOpenId: String?) {
        val json = JSONObject()
        json.put("error_code", "0")
        json.put("error_msg", "")
        json.put("user_unique_id", sdkOpenId ?: "")
        // An empty login id is logged as "____", so the field is never empty.
        val loginId = if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginId().isNotEmpty()) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginId()
        } else {
            "____"
        }
        json.put("login_id", loginId)
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog("get_serverlist_success", json)
    }

    /**
     * Sends the same fields as the success log, but with the error code and message it was given.
     */
    private fun getServerListFail(errorCode: String, errorMsg: String?, sdkOpenId: String?) {
        val json = JSONObject()
        json.put("error_code", errorCode)
        json.put("error_msg", errorMsg ?: "")
        json.put("user_unique_id", sdkOpenId ?: "")
        val loginId = if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginId().isNotEmpty()) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginId()
        } else {
            "____"
        }
        json.put("login_id", loginId)
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog("get_serverlist_fail", json)
    }

    /**
     * Sends only the login id, again using "____" when it is empty.
     */
    private fun getServerListStart() {
        val json = JSONObject()
        val loginId = if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginId().isNotEmpty()) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.getLoginId()
        } else {
            "____"
        }
        json.put("login_id", loginId)
        ModuleManager.getService(IMainInternalService::class.java)!!.sendLog("start_get_serverlist", json)
    }
}
