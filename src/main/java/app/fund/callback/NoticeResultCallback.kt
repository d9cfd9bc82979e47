/*
 * Receives two notice results, the notice types and the notice list, each as a raw Gson
 * JsonObject. Each comes with a success flag and an optional StatusError.
 */
package app.fund.callback

import com.google.gson.JsonObject
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * description：公告Callback
 */
interface NoticeResultCallback {
    fun onGetNoticeTypeDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        noticeTypes: JsonObject? = null,
        statusError: StatusError? = null
    )

    fun onGetNoticeListDataResult(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        isSuccess: Boolean,
        notices: JsonObject? = null,
        statusError: StatusError? = null
    )
}
