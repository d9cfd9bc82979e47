/*
 * Sends a paged search of type "5" to the shared search-result endpoint and hands the outcome to
 * an optional listener. searchLive builds a string query map and passes it to RxRequestUtil
 * together with the presenter's compositeDisposable. The anonymous handler turns each response
 * into one onGetSearchLiveResult call, and the caller's reqType comes back unchanged so the view
 * can match the reply to its request.
 */
package app.search.presenter

import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.SearchResultLiveListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import i.v.c.d.u0.listener.SearchLiveResultListener
import app.util.BusinessUtils

class SearchLiveResultPresenter(private var view: SearchLiveResultListener? = null) : BasePresenter<SearchLiveResultListener>() {

    fun searchLive(reqType: HttpRequestType?, content: String?, page: Int, size: Int) {
        val request = hashMapOf<String, String>()
        request["type"] = "5"
        request["content"] = (content.notNull(""))
        // page is sent as offset with no scaling, so page 2 with size 20 sends offset=2 and
        // size=20.
        request["offset"] = page.toString()
        request["size"] = size.toString()

        RxRequestUtil.get(RequestUrls.getSearchResult, request, compositeDisposable,
                object : RxJsonHttpHandler<SearchResultLiveListDataModel>() {
                    override fun onSuccess(data: SearchResultLiveListDataModel?) {
                        // A response without a result is reported as a failure with no data and no
                        // StatusError, which is how the view can tell it apart from a server
                        // error.
                        if (data?.result != null) {
                            view?.onGetSearchLiveResult(reqType, true, data.result)
                        } else {
                            view?.onGetSearchLiveResult(reqType, false)
                        }
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        // The error is shown to the user before the view hears of it, so the view
                        // need not display it again.
                        BusinessUtils.showError(statusError)
                        view?.onGetSearchLiveResult(reqType, false, null, statusError)
                    }
                })
    }

}
