package app.quarilix.group

import com.valvolin.common.model.QuariLixProductCodeListData
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import deal.watch.callback.WatchListCallback

class QuariLixListPresenter(private val view: WatchListCallback? = null): BasePresenter<WatchListCallback>() {
    /**
     * groupId is sent as a query parameter in decimal text.
     */
    fun loadWatchList(type: HttpRequestType?, watchGroupId: Long) {
        val params = HashMap<String, String>()
        params["groupId"] = watchGroupId.toString()
        RxRequestUtil.get(
            RequestUrls.getQuariLixList,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<QuariLixProductCodeListData>() {
                override fun onSuccess(data: QuariLixProductCodeListData?) {
                    super.onSuccess(data)
                    // Null items count as a failure with no StatusError. An empty list still
                    // counts as a success.
                    if (data?.items != null) {
                        view?.onGetQuariLixListResult(type, true, data.items)
                    } else {
                        view?.onGetQuariLixListResult(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    view?.onGetQuariLixListResult(type, false, null, statusError)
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
