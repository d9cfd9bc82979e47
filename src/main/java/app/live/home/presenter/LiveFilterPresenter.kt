/*
 * Fetches the live filter options with one GET request and passes the outcome to the view.
 * loadFilterOptions registers the request in the presenter's compositeDisposable. Both callbacks
 * pass back the caller's requestType unchanged, so the view can tell which load the answer belongs
 * to. On success the view gets true and the parsed options; on error it gets false, null options
 * and the StatusError.
 */
package app.live.home.presenter

import com.valvolin.common.model.LiveFilterOptions
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class LiveFilterPresenter(private val view: IFilterView) :
    BasePresenter<LiveFilterPresenter.IFilterView>() {

    interface IFilterView{
        fun onGetLiveFilterOptionsResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            liveFilterOptions: LiveFilterOptions? = null,
            statusError: StatusError? = null
        )
    }

    fun loadFilterOptions(requestType: HttpRequestType?) {
        // The explicit null cast picks the get overload that takes a parameter map, so the request
        // goes out with no query parameters.
        RxRequestUtil.get(RequestUrls.getLiveFilterOptions,
            null as Map<String, String>?,
            compositeDisposable,object:RxJsonHttpHandler<LiveFilterOptions>(){
                override fun onSuccess(option: LiveFilterOptions?) {
                    super.onSuccess(option)
                    view.onGetLiveFilterOptionsResult(requestType,true,option)
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    view.onGetLiveFilterOptionsResult(requestType,false,null,statusError)
                }
            })
    }
}
