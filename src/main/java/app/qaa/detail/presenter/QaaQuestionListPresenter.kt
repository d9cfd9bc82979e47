/*
 * Loads one page of questions from one of two list endpoints and reports it to the
 * QaaQuestionListListener. The parameters depend on pageType: the hot-square type pages by numeric
 * offset with status "1", and every other type pages by an offsetId cursor with status "0".
 * isInsurance only chooses the URL. pageType is passed back as dataType in every callback, so a
 * view that shares one listener across several lists can route the result.
 */
package app.qaa.detail.presenter

import app.qaa.detail.listener.QaaQuestionListListener
import app.util.BusinessUtils
import com.valvolin.common.model.QaaQuestionInfoListDataModel
import com.valvolin.common.model.XbPageType
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * Qaa列表内容获取
 *
 * @param view 回调
 */
class QaaQuestionListPresenter constructor(private var view: QaaQuestionListListener? = null) :
    BasePresenter<QaaQuestionListListener>() {

    /**
     * 获取qaa问题列表
     *
     * pageType为185时按offset分页，否则按offsetId分页
     *
     * @param requestType 请求类型
     * @param pageType 页面类型
     * @param offsetId 偏移量ID
     * @param offset 偏移量
     * @param size 页面大小
     * @param isInsurance 是否保险行业
     */
    fun fetchQuestionList(
        requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
        pageType: Int = 0,
        offsetId: Long = 0, offset: Int = 0, size: Int = 0,
        isInsurance: Boolean = false
    ) {
        val params = HashMap<String, String>()
        if (pageType == XbPageType.PAGE_TYPE_QAA_SQUARE_HOT) {
            params["status"] = "1"
            params["offset"] = offset.toString()
        } else {
            // An offsetId of zero or below, including the default 0, leaves the key out, so the
            // first page goes without a cursor; offsetId 0 sends only status "0" and size.
            if (offsetId > 0) {
                params["offsetId"] = offsetId.toString()
            }
            params["status"] = "0"
        }
        // size is added on both branches; the default 0 is sent as "0".
        params["size"] = size.toString()
        val url = if (isInsurance) {
            RequestUrls.getInsuranceQaaQuestionList
        } else {
            RequestUrls.getQaaQuestionList
        }
        RxRequestUtil.get(url, params, compositeDisposable,
            object : RxJsonHttpHandler<QaaQuestionInfoListDataModel>() {
                override fun onSuccess(model: QaaQuestionInfoListDataModel?) {
                    // A non-null items list counts as success even when it is empty; a null model
                    // or null items is reported as failure with no statusError.
                    if (model?.items != null) {
                        view?.onGetQaaQuestionListResult(
                            requestType,
                            true, pageType, model, null
                        )
                    } else {
                        view?.onGetQaaQuestionListResult(
                            requestType,
                            false, pageType, null, null
                        )
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The error is shown before the view callback, which reports failure together
                    // with that statusError.
                    BusinessUtils.showError(statusError)
                    view?.onGetQaaQuestionListResult(
                        requestType,
                        false, pageType, null, statusError
                    )
                }
            })
    }

}
