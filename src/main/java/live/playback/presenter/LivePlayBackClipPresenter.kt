/*
 * Loads the highlight clips of a live playback by numeric id and relays the result to the
 * listener. The caller's request type goes back unchanged with either the data or the error. The
 * call is bound to the presenter's compositeDisposable.
 */
package live.playback.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LivePlayBackClipData
import live.playback.callback.LivePlayBackClipListener

class LivePlayBackClipPresenter(private var listener: LivePlayBackClipListener?) : BasePresenter<LivePlayBackClipListener>() {

    fun requestClipData(requestType: HttpRequestType?,
                        id: Long) {
        val params = HashMap<String, String>()
        // The Long id is sent as a decimal string query parameter, for example 42 becomes "42".
        params["id"] = id.toString()

        RxRequestUtil.get(RequestUrls.getLivePlayBackClipData, params, compositeDisposable, object : RxJsonHttpHandler<LivePlayBackClipData>() {
            override fun onSuccess(data: LivePlayBackClipData?) {
                // A null body is still reported as success, with null data.
                listener?.onGetLivePlayBackClipResult(requestType, true, livePlayBackClipData = data)
            }

            override fun onResponseError(statusError: StatusError?) {
                listener?.onGetLivePlayBackClipResult(requestType, false, statusError = statusError)
            }
        })
    }
}
