/*
 * Fetches the current live state via GET and forwards it, tagged with the caller's request type,
 * to a view that may be null, in which case results are dropped.
 */
package app.course.presenter2

import app.course.view.LiveStateView
import com.valvolin.common.model.LiveStateModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 直播状态
 * @param view 直播状态view
 */
class LiveStatePresenter(private var view: LiveStateView?) : BasePresenter<LiveStateView>() {

    /**
     * 获取直播状态
     * @param type http请求类型
     */
    fun loadLiveState(type: HttpRequestType?) {
        val url = RequestUrls.getLiveState
        RxRequestUtil.get(url, null, compositeDisposable, object : RxJsonHttpHandler<LiveStateModel>() {
            override fun onSuccess(model: LiveStateModel?) {
                // A null model is failure without a statusError; only onResponseError carries one,
                // so the view can tell an empty reply from a failed call.
                if (model == null) {
                    view?.onGetLiveStateResult(type, false, null)
                    return
                }
                view?.onGetLiveStateResult(type, true, model)
            }

            override fun onResponseError(statusError: StatusError?) {
                view?.onGetLiveStateResult(type, false, null, statusError)
            }
        })
    }
}
