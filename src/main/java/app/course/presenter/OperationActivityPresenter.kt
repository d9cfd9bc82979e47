/*
 * Fetches operation-activity info with one GET through RxRequestUtil and reports the outcome to
 * the listener given to the constructor. The request is registered with the presenter's
 * compositeDisposable. A success forwards true with the parsed model, and an error response
 * forwards false, null and the StatusError. With a null listener, both outcomes go unreported.
 */
package app.course.presenter

import app.course.callback.XbOperationActivityResultListener
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.fq.model.XbOperationActivityModel

/**
 * 运营活动 Presenter。
 *
 * 通过 [com.valvolin.common.network.utils.RxRequestUtil] 发起 HTTP 请求，
 * 请求成功通知成功，失败通知失败。
 */
class OperationActivityPresenter(
    val listener: XbOperationActivityResultListener?,
) : BasePresenter<XbOperationActivityResultListener>() {

    /**
     * 获取运营活动信息
     *
     * 请求成功时回调 [XbOperationActivityResultListener.onGetXbOperationActivityResult]
     * 请求失败时回调相同的回调方法，传入 [StatusError]。
     */
    fun loadOperationActivity() {
        RxRequestUtil.get(
            RequestUrls.getXbOperationActivityInfoV2,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<XbOperationActivityModel?>() {
                override fun onSuccess(data: XbOperationActivityModel?) {
                    // Data may be null even on success and is passed on as received.
                    listener?.onGetXbOperationActivityResult(true, data)
                }

                override fun onResponseError(statusError: StatusError?) {
                    listener?.onGetXbOperationActivityResult(false, null, statusError)
                }
            }
        )
    }
}
