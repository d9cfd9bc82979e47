/*
 * Fetches one question's details and a page of its answers over HTTP GET, and reports each outcome
 * to the QaaDetailListener given to the constructor. Each fetch builds a string parameter map
 * keyed by questionId and passes it, together with compositeDisposable, to RxRequestUtil.get. An
 * anonymous RxJsonHttpHandler handles the reply. The caller's requestType is passed back
 * unchanged, so the view can tell which request finished. When view is null, the results go
 * nowhere, but response errors are still passed to BusinessUtils.showError.
 */
package app.qaa.detail.presenter

import app.qaa.detail.listener.QaaDetailListener
import app.util.BusinessUtils
import com.valvolin.common.model.PostListModel
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * Qaa详情内容获取
 *
 * @param view 回调
 */
class QaaDetailPresenter constructor(private var view: QaaDetailListener? = null) :
    BasePresenter<QaaDetailListener>() {

    /**
     * 获取答案列表
     *
     * @param requestType 请求类型
     * @param qaaId qaa问题ID
     * @param offset 偏移量
     * @param size 页面大小
     */
    fun fetchAnswerList(requestType: HttpRequestType?, qaaId: Long, offset: Int, size: Int) {
        // Every value is sent as a string; for example, offset 20 and size 10 become "20" and
        // "10".
        val params = HashMap<String, String>()
        params["questionId"] = qaaId.toString()
        params["offset"] = offset.toString()
        params["size"] = size.toString()
        RxRequestUtil.get(RequestUrls.getQaaDetailAnswerList, params, compositeDisposable,
            object : RxJsonHttpHandler<PostListModel>() {
                override fun onSuccess(model: PostListModel?) {
                    // Success needs a non-null items list, so an empty list still counts as
                    // success; a null model or null items takes the failure branch.
                    if (model?.items != null) {
                        view?.onGetQaaDetailAnswerListResult(
                            requestType, true,
                            model.items, null
                        )
                    } else {
                        // This failure has a null statusError, which lets the view tell an empty
                        // payload apart from an error response.
                        view?.onGetQaaDetailAnswerListResult(
                            requestType, false,
                            null, null
                        )
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The error is shown first and then the view is told, so both happen on every
                    // response error.
                    BusinessUtils.showError(statusError)
                    view?.onGetQaaDetailAnswerListResult(
                        requestType, false,
                        null, statusError
                    )
                }
            })
    }

    /**
     * 获取问题详情
     *
     * @param requestType 请求类型
     * @param qaaId qaa问题ID
     */
    fun fetchQuestionInfo(requestType: HttpRequestType?, qaaId: Long) {
        val params = HashMap<String, String>()
        params["questionId"] = qaaId.toString()
        RxRequestUtil.get(
            RequestUrls.getQaaDetailInfo,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<QaaQuestionInfo>() {
                override fun onSuccess(model: QaaQuestionInfo?) {
                    // Unlike the answer list, any non-null model counts as success; none of its
                    // fields are checked.
                    if (model != null) {
                        view?.onGetQaaDetailInfoResult(requestType, true, model, null)
                    } else {
                        view?.onGetQaaDetailInfoResult(requestType, false, null, null)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    BusinessUtils.showError(statusError)
                    view?.onGetQaaDetailInfoResult(requestType, false, null, statusError)
                }
            }
        )
    }
}
