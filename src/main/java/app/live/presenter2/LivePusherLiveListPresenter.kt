/*
 * Fetches the host's lives filtered by a numeric state and returns them to the view together with
 * that state, so a single listener can tell apart the answers to requests made with different
 * states. loadUnStartedList and loadLivingList are shortcuts for states 1 and 2.
 */
package app.live.presenter2

import com.valvolin.common.model.LivePusherLiveItemInfo
import com.valvolin.common.model.LivePusherLiveListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

import java.util.HashMap

class LivePusherLiveListPresenter(private val view: LiveListView) : BasePresenter<LivePusherLiveListPresenter.LiveListView>() {

    interface LiveListView {
        /***
         * @param state the state the list was requested with
         */
        fun onGetLiveHostLiveListResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            state:Int = 2,
            list: List<LivePusherLiveItemInfo>? = null,
            statusError: StatusError? = null
        )
    }

    fun loadLiveList(type: HttpRequestType?, state:Int) {
        val params = HashMap<String, String>()
        params["state"] = "$state"
        // Only the first page of at most 50 items is requested; any lives beyond that are not
        // fetched.
        params["pageNum"] = "1"
        params["pageSize"] = "50"
        RxRequestUtil.get(RequestUrls.getLiveHostLiveList, params, compositeDisposable, object : RxJsonHttpHandler<LivePusherLiveListDataModel>() {
            override fun onSuccess(model: LivePusherLiveListDataModel?) {
                // The state is echoed from the call, not read from the response, and the list is
                // null when the model is null.
                view.onGetLiveHostLiveListResult(type, true,state, model?.items, null)
            }

            override fun onResponseError(statusError: StatusError?) {
                view.onGetLiveHostLiveListResult(type, false,state, null, statusError)
            }
        })
    }

    fun loadUnStartedList(type: HttpRequestType?){
        loadLiveList(type,1)
    }

    fun loadLivingList(type: HttpRequestType?){
        loadLiveList(type,2)
    }
}
