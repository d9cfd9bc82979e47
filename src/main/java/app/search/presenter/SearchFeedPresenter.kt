/*
 * Loads one page of feed search results from the same getSearchResult URL as SearchDealPresenter
 * and delivers the list to a SearchFeedResultListener. The type parameter is fixed at "6" instead
 * of being taken as an argument.
 */
package app.search.presenter

import app.util.BusinessUtils
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.SearchResultFeedListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import i.v.c.d.u0.listener.SearchFeedResultListener

/**
 * Describe：更多段子搜索结果
 */

class SearchFeedPresenter(var attachedView: SearchFeedResultListener? = null) : BasePresenter<SearchFeedResultListener>() {

    /**
     * No argument has a default here, so callers must supply offset and size. Both are sent as
     * strings, so offset 40 with size 20 becomes offset=40 and size=20.
     */
    fun requestSearchFeed(requestType: HttpRequestType?, content: String?, offset: Int, size: Int) {
        val map = HashMap<String, String>()
        map.put("type", "6")
        map.put("content", content.notNull(""))
        map.put("offset", offset.toString())
        map.put("size", size.toString())
        RxRequestUtil.get(RequestUrls.getSearchResult, map, compositeDisposable, object : RxJsonHttpHandler<SearchResultFeedListDataModel>() {
            override fun onSuccess(model: SearchResultFeedListDataModel?) {
                if (model?.result != null) {
                    attachedView?.onGetSearchFeedResult(requestType, true, model.result)
                } else {
                    attachedView?.onGetSearchFeedResult(requestType, false)
                }
            }

            // The error is shown first; then the listener gets isSuccess false together with the
            // StatusError.
            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                attachedView?.onGetSearchFeedResult(requestType, false, statusError = statusError)
            }
        })
    }
}
