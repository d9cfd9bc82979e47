package live.detail.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LiveDetailPageModel
import live.detail.callback.LiveDetailPageListener

/**
 * Loads a live session's detail (getLiveDetailPageInfo) for the live room and the replay.
 */
class LiveDetailPageInfoPresenter(private var listener: LiveDetailPageListener?) : BasePresenter<LiveDetailPageListener>() {

    fun requestLiveDetailPage(requestType: HttpRequestType?, liveSn: String?, courseProductId: String?) {
        val params = HashMap<String, String>()
        params["liveSn"] = liveSn.toString()
        if (!courseProductId.isNullOrBlank()) params["courseProductId"] = courseProductId
        RxRequestUtil.get(RequestUrls.getLiveDetailPageInfo, params, compositeDisposable, object : RxJsonHttpHandler<LiveDetailPageModel>() {
            override fun onSuccess(model: LiveDetailPageModel?) {
                listener?.onGetLiveDetailPageResult(requestType, model != null, model)
            }

            override fun onResponseError(statusError: StatusError?) {
                listener?.onGetLiveDetailPageResult(requestType, false, statusError = statusError)
            }
        })
    }

    override fun detachView() {
        super.detachView()
        listener = null
    }
}
