/*
 * Fetches the live playback selection with one GET that has no parameters and hands the result to
 * the view. The request is tied to the presenter's compositeDisposable. Each callback returns the
 * requestType it was given, with true and the LiveListDataModel on success, or false, null and the
 * StatusError on failure. LiveHomePresenter is one such view and uses this call as one of its four
 * page requests.
 */
package app.live.home.presenter

import com.valvolin.common.model.LiveListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class PlaybackSelectionPresenter(private val view: IPlaybackSelectionView):BasePresenter<PlaybackSelectionPresenter.IPlaybackSelectionView>() {

    interface IPlaybackSelectionView{

        fun onGetLivePlayBackSelectionResult(
            requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
            isSuccess: Boolean,
            model: LiveListDataModel? = null,
            statusError: StatusError? = null
        )
    }

    fun loadPlaybackSelection(requestType: HttpRequestType?){
        RxRequestUtil.get(RequestUrls.getLivePlaybackSelection,
            null as Map<String, String>?,
            compositeDisposable,object:RxJsonHttpHandler<LiveListDataModel>(){
                override fun onSuccess(model: LiveListDataModel?) {
                    super.onSuccess(model)
                    // The whole model is passed on, and LiveHomePresenter reads only its items.
                    view.onGetLivePlayBackSelectionResult(requestType,true,model)
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    view.onGetLivePlayBackSelectionResult(requestType,false,null,statusError)
                }
            })
    }
}
