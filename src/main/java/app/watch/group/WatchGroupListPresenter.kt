package app.watch.group

import com.valvolin.common.model.WatchGroupDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import deal.watch.callback.WatchGroupDataCallback

/**
 * The view is optional. When it is null, every result is dropped.
 */
class WatchGroupListPresenter(private val view: WatchGroupDataCallback? = null): BasePresenter<WatchGroupDataCallback>() {
    fun loadWatchGroups(type: HttpRequestType?, watchListType: Int) {
        val params = HashMap<String, String>()
        params["watchlistType"] = watchListType.toString()
        RxRequestUtil.get(
            RequestUrls.postWatchGroupList,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<WatchGroupDataModel>() {
                // A success with no body is reported as a failure that carries no StatusError, so
                // the view must handle both failure shapes.
                override fun onSuccess(data: WatchGroupDataModel?) {
                    super.onSuccess(data)
                    if (data != null) {
                        view?.onGetWatchGroupResult(type, true, data)
                    } else {
                        view?.onGetWatchGroupResult(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    // The same request type is passed back on every path, so the view can match
                    // each result to the call that caused it.
                    view?.onGetWatchGroupResult(type, false, null, statusError)
                }
            },
        )
    }

}
