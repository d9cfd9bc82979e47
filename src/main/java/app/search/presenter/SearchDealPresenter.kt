/*
 * Loads one page of deal search results from the shared getSearchResult URL and passes the result
 * list to a SearchDealResultListener. Every argument of requestSearchDeal has a default, and all
 * of them except requestType go out as string query parameters.
 */
package app.search.presenter

import app.util.BusinessUtils
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.SearchResultDealListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import i.v.c.d.u0.listener.SearchDealResultListener

/**
 * Describe：更多商品搜索结果
 */

class SearchDealPresenter(var attachedView: SearchDealResultListener? = null) : BasePresenter<SearchDealResultListener>() {

    /**
     * For example, requestSearchDeal(content = "tea", offset = 20, size = 10) sends type=4,
     * content=tea, offset=20 and size=10, and reports back with LIST_INIT.
     */
    fun requestSearchDeal(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, content: String? = null, offset: Int = 0, size: Int = 0, type: Int = 4) {
        val map = HashMap<String, String>()
        map.put("type", type.toString())
        map.put("content", content.notNull(""))
        map.put("offset", offset.toString())
        map.put("size", size.toString())
        RxRequestUtil.get(RequestUrls.getSearchResult, map, compositeDisposable, object : RxJsonHttpHandler<SearchResultDealListDataModel>() {
            override fun onSuccess(model: SearchResultDealListDataModel?) {
                // Only a non-null result list counts as success. A null model or a null result
                // reports failure with no list and no statusError, and showError is not called.
                if (model?.result != null) {
                    attachedView?.onGetSearchDealResult(requestType, true, model.result)
                } else {
                    attachedView?.onGetSearchDealResult(requestType, false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                attachedView?.onGetSearchDealResult(requestType, false, statusError = statusError)
            }
        })
    }
}
