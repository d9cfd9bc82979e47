package app.watch.group

import com.valvolin.common.model.WatchProductCodeListData
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import deal.watch.callback.WatchListCallback

class WatchListPresenter(private val view: WatchListCallback? = null): BasePresenter<WatchListCallback>() {
    /**
     * groupId is sent as a query parameter in decimal text.
     */
    fun loadWatchList(type: HttpRequestType?, watchGroupId: Long) {
        val params = HashMap<String, String>()
        params["groupId"] = watchGroupId.toString()
        RxRequestUtil.get(
            RequestUrls.getWatchList,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<WatchProductCodeListData>() {
                override fun onSuccess(data: WatchProductCodeListData?) {
                    super.onSuccess(data)
                    // Null items count as a failure with no StatusError. An empty list still
                    // counts as a success.
                    if (data?.items != null) {
                        view?.onGetWatchListResult(type, true, data.items)
                    } else {
                        view?.onGetWatchListResult(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    view?.onGetWatchListResult(type, false, null, statusError)
                }
            },
        )
    }

    /**
     * This is a fixed group id, sent as the text "-101".
     */
    fun loadWatchListPrimary(type: HttpRequestType?) {
        loadWatchList(type, -101)
    }

    /**
     * This is a fixed group id, sent as the text "-201".
     */
    fun loadWatchListSecondary(type: HttpRequestType?) {
        loadWatchList(type, -201)
    }
}
