/*
 * Loads the hot-clip collection list with a GET that sends no parameters. The request is tied to
 * the presenter's `compositeDisposable`. The caller's `requestType` is passed back unchanged in
 * every callback, so the view can tell which request the result belongs to. Success hands over the
 * whole list model. Failure first shows the error through `BusinessUtils`, then reports
 * `isSuccess` false with the `StatusError`.
 */
package i.v.c.d.clip.presenter

import com.valvolin.common.model.ProductLiveClipListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.util.BusinessUtils
import i.v.c.d.clip.presenter.HotClipCollectionPresenter.HotClipCollectionView

/**
 *  精彩片段
 */
class HotClipCollectionPresenter(
    private val view: HotClipCollectionView) : BasePresenter<HotClipCollectionView>() {

    fun fetchHotClipCollection(requestType: HttpRequestType?) {
        RxRequestUtil.get(RequestUrls.getHotClipCollectionList,null,compositeDisposable,object :RxJsonHttpHandler<ProductLiveClipListModel>(){
            override fun onSuccess(model: ProductLiveClipListModel?) {
                // The model may still be null here and is passed on as is, with `isSuccess` true.
                view.onGetHotClipCollectionResult(requestType, true, hotClipCollectionModel = model)
            }

            override fun onResponseError(statusError: StatusError?) {
                BusinessUtils.showError(statusError)
                // The error is shown before the view is told. The model argument is always null on
                // failure.
                view.onGetHotClipCollectionResult(requestType, false, null, statusError)
            }
        })
    }

    interface HotClipCollectionView {
        /**
         * The defaults let callers leave out the model on failure or the error on success.
         */
        fun onGetHotClipCollectionResult(
            requestType: HttpRequestType?,
            isSuccess: Boolean,
            hotClipCollectionModel: ProductLiveClipListModel? = null,
            statusError: StatusError? = null
        )
    }
}
