/*
 * Fetches the bridge search result for a query from the getSearchBridge URL and hands it to a
 * SearchBridgeView. Unlike the listener-based presenters, the view must be given at construction
 * and is held in a non-null val, so every callback reaches it. On success the model is first
 * prepared with assembleSearchBridgeList.
 */
package app.search.presenter

import app.util.BusinessUtils
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.SearchBridgeListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class SearchBridgePresenter(iView: SearchBridgeView) : BasePresenter<SearchBridgePresenter.SearchBridgeView>() {

    val attachedView: SearchBridgeView = iView

    interface SearchBridgeView {
        fun onGetSearchBridgeResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, searchBridgeResult: SearchBridgeListDataModel? = null, statusError: StatusError? = null)
    }

    fun requestSearchBridge(requestType: HttpRequestType?, content: String?) {
        val map = HashMap<String, String>()
        map.put("content", content.notNull(""))
        RxRequestUtil.get(RequestUrls.getSearchBridge, map, compositeDisposable, object : RxJsonHttpHandler<SearchBridgeListDataModel>() {
            // Success is reported whenever onSuccess fires, even for a null model, so the view
            // must null-check searchBridgeResult. assembleSearchBridgeList runs on the model
            // before it is delivered.
            override fun onSuccess(model: SearchBridgeListDataModel?) {
                model?.assembleSearchBridgeList()
                attachedView.onGetSearchBridgeResult(requestType, true, model)
            }

            // The error is shown through BusinessUtils.showError before the view is told.
            // statusError is passed by name so that it skips the defaulted result parameter.
            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                attachedView.onGetSearchBridgeResult(requestType, false, statusError = statusError)
            }
        })
    }
}
