package app.watch.group

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import app.util.BusinessUtils
import deal.watch.callback.WatchGroupSortCallback

class WatchGroupSortPresenter(private val view: WatchGroupSortCallback?) : BasePresenter<WatchGroupSortCallback>() {
    /**
     * watchListType goes into the JSON body as text (2 becomes "2"), while groupIds keeps its list
     * form.
     */
    fun sortGroups(groupIds: List<Long>?, watchListType: Int) {
        val params = JSONObject()
        params["groupIds"] = groupIds
        params["watchlistType"] = watchListType.toString()
        RxRequestUtil.post(
            RequestUrls.postWatchGroupSort,
            params.toString(),
            compositeDisposable,
            object : RxJsonHttpHandler<Any>() {
                override fun onSuccess(data: Any?) {
                    // The groupIds passed in are handed back, so the view can apply the order it
                    // asked for.
                    view?.onWatchGroupSortResult(true, groupIds)
                }

                override fun onResponseError(statusError: StatusError?) {
                    // The error is shown before the view is told, so the view gets the failure
                    // after the message is already up.
                    BusinessUtils.showError(statusError)
                    view?.onWatchGroupSortResult(false, groupIds, statusError)
                }
            },
        )
    }


}
