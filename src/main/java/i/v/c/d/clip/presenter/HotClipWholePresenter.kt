/*
 * Fetches the full clip set for one product and hands the view a single clip, not the list.
 * `productId` is the only parameter and is sent only when non-null. The request is tied to the
 * presenter's `compositeDisposable`. `requestType` is echoed back unchanged. Failures show the
 * error through `BusinessUtils` before reporting `isSuccess` false.
 */
package i.v.c.d.clip.presenter

import com.valvolin.common.model.ProductLiveClipListModel
import com.valvolin.common.model.ProductLiveClipModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.util.BusinessUtils
import i.v.c.d.clip.presenter.HotClipWholePresenter.HotClipWholeView

/**
 *  精彩片段-全集
 */
class HotClipWholePresenter(
    private val view: HotClipWholeView
) : BasePresenter<HotClipWholeView>() {

    fun fetchHotClipWhole(requestType: HttpRequestType?, productId:String?) {
        val params = HashMap<String, String>()
        // A null productId is left out of the parameters.
        if (productId != null) params.put("productId",productId)
        RxRequestUtil.get(RequestUrls.getHotClipWholeList,params,compositeDisposable,object :RxJsonHttpHandler<ProductLiveClipListModel>(){
            override fun onSuccess(model: ProductLiveClipListModel?) {
                // Only the first item is used. A null model, null items or an empty list all
                // report success with a null clip, so the view must handle `isSuccess` true with
                // no data.
                view.onGetHotClipWholeResult(requestType, true, model?.items?.getOrNull(0))
            }

            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                // Shows the error first, then reports failure with a null clip and the
                // `StatusError`.
                view.onGetHotClipWholeResult(requestType, false, null, statusError)
            }
        })
    }

    interface HotClipWholeView {
        /**
         * The clip and error parameters default to null, so each call site passes only what
         * applies to its outcome.
         */
        fun onGetHotClipWholeResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            productLiveClipModel: ProductLiveClipModel?=null,
            statusError: StatusError? = null
        )
    }
}
