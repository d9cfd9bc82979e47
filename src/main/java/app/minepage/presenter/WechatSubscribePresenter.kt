/*
 * Requests the subscribe status model without parameters and relays the result to a
 * WechatSubscribeView. It does no login check itself, so MinePagePresenter calls it only for
 * logged-in users and answers the callback directly otherwise.
 */
package app.minepage.presenter

import com.valvolin.common.model.WechatSubscribeModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class WechatSubscribePresenter(private val view: WechatSubscribeView) :
    BasePresenter<WechatSubscribePresenter.WechatSubscribeView>() {
    fun requestWechatSubscribe(type: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getWechatSubscribe,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<WechatSubscribeModel>() {
                // A null body is relayed as a success with a null model.
                override fun onSuccess(data: WechatSubscribeModel?) {
                    view.onWechatSubscribeResult(type, true, data)
                }

                // The error is passed with a null model as the failure result.
                override fun onResponseError(respError: StatusError?) {
                    view.onWechatSubscribeResult(type, false, null, respError)
                }
            })
    }


    interface WechatSubscribeView {
        /**
         * model and error default to null, so callers can report a bare result, such as the
         * logged-out answer, with only type and success.
         */
        fun onWechatSubscribeResult(
            type: HttpRequestType?,
            success: Boolean,
            model: WechatSubscribeModel? = null,
            error: StatusError? = null
        )
    }
}
