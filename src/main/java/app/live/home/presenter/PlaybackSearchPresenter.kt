/*
 * Searches live playback records by posting a JSON body of filter options and paging values, then
 * reports the result to the view. searchPlayback builds the body with fastjson's JSONObject and
 * sends it as a string through RxRequestUtil.post, tied to compositeDisposable. Both callbacks
 * echo the caller's requestType. Success passes true and the parsed LiveListDataModel; an error
 * passes false, null and the StatusError.
 */
package app.live.home.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.LiveFilterOptionsItem
import com.valvolin.common.model.LiveListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class PlaybackSearchPresenter(private val view: IPlaybackSearchView):BasePresenter<PlaybackSearchPresenter.IPlaybackSearchView>() {

    interface IPlaybackSearchView{

        fun onGetLivePlayBackSearchResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            liveListDataModel: LiveListDataModel? = null,
            statusError: StatusError? = null
        )
    }

    fun searchPlayback(
        requestType: HttpRequestType?,
        list: List<LiveFilterOptionsItem>?,
        pageIndex: Int,
        pageSize: Int
    ) {

        val req=JSONObject().apply {
            // A null or empty filter list leaves the filterOptions key out entirely, so the server
            // gets only the paging fields.
            if(list?.isNotEmpty()==true){
                put("filterOptions",list)
            }
            // Example: pageIndex 2 and pageSize 20 with no filters give a body holding only
            // pageNum 2 and pageSize 20; both values are sent as given, with no range check.
            put("pageNum",pageIndex)
            put("pageSize",pageSize)
        }

        RxRequestUtil.post(RequestUrls.getLivePlaybackSearch,req.toString(),compositeDisposable,object:RxJsonHttpHandler<LiveListDataModel>(){
            override fun onSuccess(model: LiveListDataModel?) {
                super.onSuccess(model)
                view.onGetLivePlayBackSearchResult(requestType,true,model)
            }

            override fun onResponseError(statusError: StatusError?) {
                super.onResponseError(statusError)
                view.onGetLivePlayBackSearchResult(requestType,false,null,statusError)
            }
        })
    }
}
