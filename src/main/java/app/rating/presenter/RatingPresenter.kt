/*
 * Requests index rating data over HTTP and reports the outcome to the attached RatingCallback held
 * in attachedView. fetchIndexRating sends a GET with one query entry and registers the request
 * with the presenter's compositeDisposable. The handler routes success or error to
 * onGetIndexRatingResult, echoing the caller's requestType.
 */
package app.rating.presenter

import app.util.BusinessUtils
import com.valvolin.common.model.IndexRatingDataListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class RatingPresenter(var attachedView: RatingCallback? = null) : BasePresenter<RatingCallback>() {

    fun fetchIndexRating(requestType: HttpRequestType? = null, param: String? = "all", index: Int = 0, count: Int = 0) {
        val params = mutableMapOf<String, String>()
        // A null param is sent as the text "null", since toString on a null receiver returns that
        // string.
        params["param"] = param.toString()
        RxRequestUtil.get(
            RequestUrls.getIndexRating,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<IndexRatingDataListModel>() {
                override fun onSuccess(entity: IndexRatingDataListModel?) {
                    // A response whose list is null counts as failure and is reported with neither
                    // data nor error.
                    if (entity?.list != null) {
                        attachedView?.onGetIndexRatingResult(requestType, true, entity)
                    } else {
                        attachedView?.onGetIndexRatingResult(requestType, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    // Passes the error to BusinessUtils.showError first, then reports failure with
                    // the same StatusError and no list.
                    BusinessUtils.showError(statusError)
                    attachedView?.onGetIndexRatingResult(requestType, false, null, statusError)
                }
            }
        )
    }
}
