/*
 * Fetches the live preview list with one GET that has no parameters and reports it to the view.
 * The response is parsed as a LiveListDataModel, but only its items list reaches the view. Each
 * callback echoes the caller's requestType, with true on success, or false, a null list and the
 * StatusError on error.
 */
package app.live.home.presenter

import com.valvolin.common.model.LiveListDataModel
import com.valvolin.common.model.LiveListItemDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class PreviewListPresenter(private val view: IPreviewView):BasePresenter<PreviewListPresenter.IPreviewView>() {

    interface IPreviewView{
        fun onGetLivePreviewResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                                   isSuccess: Boolean,
                                   list: List<LiveListItemDataModel>? = null,
                                   statusError: StatusError? = null)
    }

    /**
     * Requests RequestUrls.getLivePreviewList. Every call starts a new request registered in
     * compositeDisposable.
     */
    fun loadPlaybackSelection(requestType: HttpRequestType?){

        RxRequestUtil.get(RequestUrls.getLivePreviewList,
            null as Map<String, String>?,
            compositeDisposable,object:RxJsonHttpHandler<LiveListDataModel>(){
                override fun onSuccess(model: LiveListDataModel?) {
                    super.onSuccess(model)
                    // A null model and a model with null items both reach the view as a null list,
                    // the same value the error path sends, so only isSuccess tells them apart.
                    view.onGetLivePreviewResult(requestType,true,model?.items)
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    view.onGetLivePreviewResult(requestType,false,null,statusError)
                }
            })
    }
}
