/*
 * Loads a live list from the getLivingList endpoint, sending no query parameters, and reports the
 * outcome to a LivingListView. The caller's requestType is passed back unchanged on every path, so
 * the view can tell an initial load from later request kinds.
 */
package app.course.presenter2

import app.course.presenter2.LivingListPresenter.LivingListView
import com.valvolin.common.model.LiveListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class LivingListPresenter(val view: LivingListView) : BasePresenter<LivingListView>() {

    interface LivingListView {
        // 获取直播预约列表或者回放视频列表
        fun onGetLivingListResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            model: LiveListDataModel? = null,
            statusError: StatusError? = null
        )
    }

    /** 加载直播预约列表或者回放视频列表 */
    fun loadPlaybackSelection(
        requestType: HttpRequestType?
    ) {
        RxRequestUtil.get(
            RequestUrls.getLivingList,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<LiveListDataModel?>() {
                override fun onSuccess(model: LiveListDataModel?) {
                    super.onSuccess(model)
                    // Success needs both a model and a non-null items list, though an empty list
                    // still counts. A null model or null items falls to the elvis branch and
                    // reports failure with no model. The view call returns Unit, which is
                    // non-null, so the elvis branch never runs after a success call.
                    model?.items?.let {
                        view.onGetLivingListResult(requestType, true, model)
                    } ?: view.onGetLivingListResult(requestType, false)
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    // Errors carry a null model plus the StatusError.
                    view.onGetLivingListResult(requestType, false, null, statusError)
                }
            }
        )
    }
}
