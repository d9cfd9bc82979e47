/*
 * Runs the combined search. requestSearchAll sends the query text to the getSearchAllResult URL
 * through RxRequestUtil and reports the outcome through SearchAllResultListener. The request joins
 * the compositeDisposable inherited from BasePresenter. attachedView is a constructor property
 * that may be null or reassigned later, and while it is null every result is dropped.
 */
package app.search.presenter

import app.util.BusinessUtils
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.SearchResultAllListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import i.v.c.d.u0.listener.SearchAllResultListener

class SearchAllPresenter(var attachedView: SearchAllResultListener? = null) : BasePresenter<SearchAllResultListener>() {

    /**
     * requestType is never sent to the server; it is only echoed back so the view can tell which
     * kind of load the answer belongs to.
     */
    fun requestSearchAll(requestType: HttpRequestType?, content: String?) {
        val map = HashMap<String, String>()
        map.put("content", content.notNull(""))
        RxRequestUtil.get(RequestUrls.getSearchAllResult, map, compositeDisposable, object : RxJsonHttpHandler<SearchResultAllListDataModel>() {
            override fun onSuccess(model: SearchResultAllListDataModel?) {
                if (model != null) {
                    attachedView?.onGetSearchAllResult(requestType, true, model)
                } else {
                    attachedView?.onGetSearchAllResult(requestType, false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                attachedView?.onGetSearchAllResult(requestType, false, statusError = statusError)
            }
        })
    }
}
