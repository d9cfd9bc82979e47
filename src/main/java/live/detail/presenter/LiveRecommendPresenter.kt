package live.detail.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LiveRecommendInfo
import live.detail.callback.LiveDetailRecommendListener

/**
 * Loads the goods a live session recommends (getLiveDetailPageRecommendData) for the recommend
 * bottom sheet; recommendScene tells the server where the sheet is shown.
 */
class LiveRecommendPresenter(private var listener: LiveDetailRecommendListener?) : BasePresenter<LiveDetailRecommendListener>() {

    fun requestRecommend(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, liveSn: String?, recommendScene: Int) {
        val params = HashMap<String, String>()
        params["liveSn"] = liveSn.toString()
        params["recommendScene"] = recommendScene.toString()
        RxRequestUtil.get(RequestUrls.getLiveDetailPageRecommendData, params, compositeDisposable, object : RxJsonHttpHandler<LiveRecommendInfo>() {
            override fun onSuccess(info: LiveRecommendInfo?) {
                listener?.onGetLiveDetailPageRecommendResult(requestType, info != null, info)
            }

            override fun onResponseError(statusError: StatusError?) {
                listener?.onGetLiveDetailPageRecommendResult(requestType, false, statusError = statusError)
            }
        })
    }

    override fun detachView() {
        super.detachView()
        listener = null
    }
}
