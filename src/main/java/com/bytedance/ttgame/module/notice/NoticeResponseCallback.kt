package com.bytedance.ttgame.module.notice

import android.content.Context

import com.bytedance.ttgame.module.notice.api.INoticeService
import com.bytedance.ttgame.module.notice.api.NoticeFetchError

import app.wrapper.baselib.ttnet.ApiCall
import app.wrapper.baselib.ttnet.ApiCallback
import app.wrapper.baselib.ttnet.ApiResponse

/**
 * Answers a notice request's callback on the network thread: the notices on code 0, the
 * server's code and message on any other code, and the network error otherwise.
 */
class NoticeResponseCallback(
    private val callback: INoticeService.FetchNoticesCallback,
    private val context: Context
) : ApiCallback<NoticeResponse> {

    override fun onResponse(call: ApiCall<NoticeResponse>?, response: ApiResponse<NoticeResponse>?) {
        // A non-2xx status or a missing body is treated as a network error.
        val body = if (response != null && response.isSuccessful()) response.body() else null
        when {
            body == null -> networkError()
            // A null message becomes "", so onFail never gets a null message from here.
            body.code != 0 -> callback.onFail(NoticeFetchError(body.code, body.message ?: ""))
            else -> callback.onSuccess(body.data ?: emptyList())
        }
    }

    override fun onFailure(call: ApiCall<NoticeResponse>?, t: Throwable?) {
        networkError()
    }

    /**
     * Code and text come from NoticeService; the text is a string resource read through the
     * context given at construction.
     */
    private fun networkError() {
        callback.onFail(
            NoticeFetchError(NoticeService.ERROR_NETWORK, context.resources.getString(NoticeService.ERROR_NETWORK_MSG_ID))
        )
    }
}
