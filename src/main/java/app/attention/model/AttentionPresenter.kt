/*
 * Sends follow, unfollow and follow-status requests for one user and reports each result to an
 * AttentionView. follow and unfollow both go through postAttention and differ only in the type
 * code they post. Every request is registered with the inherited compositeDisposable. Each
 * callback hands back the caller's requestType unchanged, and for follow changes also the userId
 * and position, so the view can match a reply to the request that caused it.
 */
package app.attention.model

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.util.BusinessUtils

class AttentionPresenter : BasePresenter<AttentionView> {
    /**
     * Nullable, so while it is null every result below is silently dropped.
     */
    private var view: AttentionView? = null

    constructor(view: AttentionView?) {
        this.view = view
    }

    /**
     * 关注
     */
    fun follow(requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
               userId: Long = 0L,
               position: Int = -1
    ) {
        // Follow posts type 0. With the defaults it posts userId 0 and reports position -1.
        postAttention(requestType, userId, 0, position)
    }

    /**
     * 取消关注
     */
    fun unfollow(requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                 userId: Long = 0L,
                 position: Int = -1
    ) {
        // Unfollow posts type 1, and the same type comes back in the callback, so the view can
        // tell which action finished.
        postAttention(requestType, userId, 1, position)
    }

    private fun postAttention(requestType: HttpRequestType?, userId: Long, type: Int, position: Int) {
        val json = JSONObject()
        json["userId"] = userId
        json["type"] = type
        RxRequestUtil.post(RequestUrls.postAttentionPerson,
            json.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any?>() {
                // Failures are shown through BusinessUtils before the view hears of them; the
                // status lookup below does not do this.
                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    view?.onPostAttentionPerson(requestType, false, type, userId, position, statusError)
                }

                override fun onSuccess(data: Any?) {
                    view?.onPostAttentionPerson(requestType, true, type, userId, position)
                }
            })
    }

    fun loadAttentionStatus(requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                            userId: Long = 0L) {
        val json = JSONObject()
        val array = JSONArray()
        // The endpoint takes a list under "userIds", but only the single given userId is sent.
        array.add(userId)
        json["userIds"] = array
        RxRequestUtil.post(RequestUrls.postAttentionPersonStatus,
            json.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<AttentionStatusModel?>() {
                override fun onSuccess(data: AttentionStatusModel?) {
                    view?.onPostAttentionPersonStatus(requestType, true, data)
                }

                override fun onResponseError(statusError: StatusError?) {
                    view?.onPostAttentionPersonStatus(requestType, false, null, statusError)
                }
            })
    }
}
