/*
 * Requests the hot clip collection with one GET call and hands the outcome to the view given in
 * the constructor. Success and failure both arrive through onGetOpportunityHotLiveResult, told
 * apart by isSuccess. The caller's request type is passed back unchanged, so replies can be
 * matched to the load that started them.
 */
package opportunity.presenter2

import com.valvolin.common.model.ProductLiveClipListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class HotClipPresenter(val iView: HotClipView) : BasePresenter<HotClipPresenter.HotClipView?>() {
    fun loadHotClipCollection(requestType: HttpRequestType?) {
        // No query parameters are sent; the request is added to compositeDisposable from
        // BasePresenter.
        RxRequestUtil.get(RequestUrls.getHotClipCollectionSimple, null, compositeDisposable, object : RxJsonHttpHandler<ProductLiveClipListModel?>() {
            override fun onSuccess(model: ProductLiveClipListModel?) {
                iView.onGetOpportunityHotLiveResult(requestType, true, model)
            }

            override fun onResponseError(statusError: StatusError?) {
                iView.onGetOpportunityHotLiveResult(requestType, false, null, statusError)
            }
        })
    }

    interface HotClipView {
        fun onGetOpportunityHotLiveResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, model: ProductLiveClipListModel? = null, statusError: StatusError? = null)
    }
}
