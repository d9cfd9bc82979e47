package live.detail.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LiveDetailPageDataHolder
import com.valvolin.fq.model.LiveDetailPageModel
import com.valvolin.fq.model.LiveRecommendInfo
import com.valvolin.fq.model.LiveShoppingCartDataList
import live.detail.callback.LiveDetailPageDataListener

/**
 * Loads the live detail page: the detail first; once it came, the shopping cart and then the
 * recommendations, which may fail without failing the page. The view gets one data holder.
 */
class LiveDetailPagePresenter(private var listener: LiveDetailPageDataListener?) : BasePresenter<LiveDetailPageDataListener>() {

    fun loadLiveDetailPage(requestType: HttpRequestType?, liveSn: String?, courseProductId: String?) {
        val params = HashMap<String, String>()
        params["liveSn"] = liveSn.toString()
        if (!courseProductId.isNullOrBlank()) params["courseProductId"] = courseProductId
        RxRequestUtil.get(RequestUrls.getLiveDetailPageInfo, params, compositeDisposable, object : RxJsonHttpHandler<LiveDetailPageModel>() {
            override fun onSuccess(model: LiveDetailPageModel?) {
                if (model == null) {
                    listener?.onGetLiveDetailPageDataHolderResult(requestType, false, null, null)
                    return
                }
                loadShoppingCart(requestType, liveSn, LiveDetailPageDataHolder(liveDetailInfo = model))
            }

            override fun onResponseError(statusError: StatusError?) {
                listener?.onGetLiveDetailPageDataHolderResult(requestType, false, null, statusError)
            }
        })
    }

    private fun loadShoppingCart(requestType: HttpRequestType?, liveSn: String?, holder: LiveDetailPageDataHolder) {
        val params = HashMap<String, String>()
        params["liveSn"] = liveSn.toString()
        RxRequestUtil.get(RequestUrls.getLiveShoppingCartInfo, params, compositeDisposable, object : RxJsonHttpHandler<LiveShoppingCartDataList>() {
            override fun onSuccess(list: LiveShoppingCartDataList?) {
                holder.liveShoppingCartList = list?.items
                loadRecommend(requestType, liveSn, holder)
            }

            override fun onResponseError(statusError: StatusError?) {
                loadRecommend(requestType, liveSn, holder)
            }
        })
    }

    private fun loadRecommend(requestType: HttpRequestType?, liveSn: String?, holder: LiveDetailPageDataHolder) {
        val params = HashMap<String, String>()
        params["liveSn"] = liveSn.toString()
        RxRequestUtil.get(RequestUrls.getLiveDetailPageRecommendData, params, compositeDisposable, object : RxJsonHttpHandler<LiveRecommendInfo>() {
            override fun onSuccess(info: LiveRecommendInfo?) {
                holder.liveRecommendInfo = info
                listener?.onGetLiveDetailPageDataHolderResult(requestType, true, holder, null)
            }

            override fun onResponseError(statusError: StatusError?) {
                listener?.onGetLiveDetailPageDataHolderResult(requestType, true, holder, null)
            }
        })
    }

    override fun detachView() {
        super.detachView()
        listener = null
    }
}
