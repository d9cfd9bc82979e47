package app.watch.group

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import app.util.BusinessUtils
import deal.watch.callback.WatchListSortCallback

class WatchListSortPresenter(private val view: WatchListSortCallback?) : BasePresenter<WatchListSortCallback>() {
    /**
     * groupId is sent as text while productCodes keeps its list form. Both are handed back to the
     * view on either outcome.
     */
    fun sortWatchList(watchGroupId: Long, productCodeList: List<String>?) {
        val params = JSONObject()
        params["groupId"] = watchGroupId.toString()
        params["productCodes"] = productCodeList
        RxRequestUtil.post(
            RequestUrls.postWatchListSort,
            params.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onSuccess(data: Any?) {
                    view?.onWatchListSortResult(true, watchGroupId, productCodeList)
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The error is shown before the view is told of the failure.
                    BusinessUtils.showError(statusError)
                    view?.onWatchListSortResult(false, watchGroupId, productCodeList, statusError)
                }
            },
        )
    }


}
