/*
 * Fetches the live host list with a GET that has no parameters and reports the result to the view
 * given at construction. Unlike the feed presenter, success is reported with whatever data was
 * parsed, even null; only a response error gives isSucc false together with the StatusError.
 */
package app.course.presenter

import com.valvolin.common.model.LiveHostListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class LiveHostPresenter(val iView: LiveHostView) :
    BasePresenter<LiveHostPresenter.LiveHostView>() {

    fun loadLiveHosts() {
        RxRequestUtil.get(RequestUrls.getLiveHostList, null,
            compositeDisposable, object : RxJsonHttpHandler<LiveHostListModel>() {
                override fun onSuccess(data: LiveHostListModel?) {
                    iView.onGetLiveHostListResult(true, data)
                }

                override fun onResponseError(error: StatusError?) {
                    iView.onGetLiveHostListResult(false, null, error)
                }
            })
    }

    /**
     * Callback the host screen implements; only the success flag is required.
     */
    interface LiveHostView {
        fun onGetLiveHostListResult(isSucc: Boolean, hostList: LiveHostListModel? = null,
                                 statusError: StatusError? = null)
    }
}
