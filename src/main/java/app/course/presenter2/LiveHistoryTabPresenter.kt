/*
 * Requests the tags for the history course section of the live detail page with a GET and passes
 * the whole model to the view. The caller's request type is echoed in each callback, and the
 * handler's super methods run before the view is told.
 */
package app.course.presenter2

import app.course.view.LiveHistoryTabView
import com.valvolin.common.model.LiveHistoryTabModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * 直播详情页历史课程标签
 * @param mLiveHistoryTabView view
 */
class LiveHistoryTabPresenter(private var mLiveHistoryTabView: LiveHistoryTabView) : BasePresenter<LiveHistoryTabView>() {

    /**
     * 获取直播详情页历史课程标签
     * @param type http请求类型
     */
    fun loadLiveHistoryTab(type: HttpRequestType?) {
        val url = RequestUrls.getLiveHistoryTab
        RxRequestUtil.get(url, null, compositeDisposable, object : RxJsonHttpHandler<LiveHistoryTabModel>() {
            override fun onSuccess(model: LiveHistoryTabModel?) {
                super.onSuccess(model)
                // A null model is reported as failure with neither model nor error, relying on the
                // view's default arguments.
                if (model != null) {
                    mLiveHistoryTabView.onGetLiveHistoryTab(type, true, model)
                } else {
                    mLiveHistoryTabView.onGetLiveHistoryTab(type, false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                super.onResponseError(statusError)
                mLiveHistoryTabView.onGetLiveHistoryTab(type, false, null, statusError)
            }
        })
    }
}
