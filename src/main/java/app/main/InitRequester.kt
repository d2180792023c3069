package app.main

import android.os.Build
import app.base.AppLogContextHolder
import app.wrapper.baselib.ttnet.ApiCall
import app.wrapper.baselib.ttnet.ApiCallback
import app.wrapper.baselib.ttnet.ApiResponse
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.net.TTNetUtil
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

/**
 * Registers the device with the SDK server and stores the device id and install id it issues.
 */
object InitRequester {
    /** No answer came back, or its body could not be read. */
    const val CODE_NETWORK_ERROR = -901001

    /** The server answered code 0 but issued no device id. */
    const val CODE_NO_DEVICE_ID = -901002

    /**
     * Answers on a background thread. onSuccess carries the issued device id with the server's
     * code and message; an answer without a device id is also an onSuccess, with an empty id,
     * except on a retry, whose caller takes every onSuccess as a device id and so gets onFailed.
     * onFailed carries the code and message of a request that got no usable answer (an HTTP
     * error keeps its status as the code).
     */
    fun request(sdkConfig: SdkConfig, callback: ICallback<InitResultWrapper>?, retry: Boolean) {
        // The uuid identifies this install to the server, so it must exist before the request.
        val clientUuid = TTNetUtil.getClientUuid()
            ?: TTNetUtil.generateClientUuid().also { TTNetUtil.setClientUuid(it) }
        // orEmpty sends a null config or Build value as "".
        val device = mapOf(
            "client_uuid" to clientUuid,
            "aid" to sdkConfig.appId.orEmpty(),
            "package_name" to sdkConfig.packageName.orEmpty(),
            "channel" to sdkConfig.channel.orEmpty(),
            "device_model" to Build.MODEL.orEmpty(),
            "os_version" to Build.VERSION.RELEASE.orEmpty()
        )
        // !! throws when no IRetrofitService is registered.
        ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
            .create(DeviceRegisterApi::class.java)
            .register(true, device)
            .enqueue(object : ApiCallback<DeviceRegisterApi.Response> {
                override fun onResponse(
                    call: ApiCall<DeviceRegisterApi.Response>,
                    response: ApiResponse<DeviceRegisterApi.Response>
                ) {
                    val body = response.body()
                    if (body == null) {
                        // There is no body to read. The HTTP status becomes both the code and the
                        // message, e.g. 502 and "HTTP 502".
                        callback?.onFailed(InitResultWrapper("", response.code(), "HTTP ${response.code()}"))
                        return
                    }
                    // A missing data object and a missing deviceId both count as an empty id.
                    val deviceId = body.data?.deviceId.orEmpty()
                    if (deviceId.isEmpty()) {
                        // Code 0 without an id would look like success, so it becomes
                        // CODE_NO_DEVICE_ID. A nonzero server code is kept.
                        val code = if (body.code == 0) CODE_NO_DEVICE_ID else body.code
                        val result = InitResultWrapper("", code, body.message ?: "no device id issued")
                        // On a first attempt, the missing id still arrives through onSuccess with
                        // an empty id. On a retry, it arrives through onFailed.
                        if (retry) callback?.onFailed(result) else callback?.onSuccess(result)
                        return
                    }
                    // AppLog takes the ids before the callback runs, so anything started from
                    // onSuccess sees them. installId may be null.
                    AppLogContextHolder.getInstance().fetchTeaAgent()
                        .setDeviceIds(deviceId, body.data?.installId)
                    callback?.onSuccess(InitResultWrapper(deviceId, body.code, body.message))
                }

                override fun onFailure(call: ApiCall<DeviceRegisterApi.Response>, t: Throwable) {
                    callback?.onFailed(InitResultWrapper("", CODE_NETWORK_ERROR, t.toString()))
                }
            })
    }
}
