/*
 * Loads a live playback's detail info, building the path by putting the serial into the URL
 * template. It returns the caller's request type with either the info or a failure.
 */
package live.playback.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.fq.model.LivePlayBackInfo
import live.playback.callback.LivePlayBackInfoListener

class LivePlayBackInfoPresenter(
        private var listener: LivePlayBackInfoListener? = null
) : BasePresenter<LivePlayBackInfoListener>() {

    fun requestInfo(requestType: HttpRequestType?,
                    liveSn: String?) {
        // A null serial becomes an empty string in the path. No query parameters are passed
        // because the serial is already in the URL.
        RxRequestUtil.get(RequestUrls.getLivePlayBackInfo.replace(oldValue = "#LIVE_SN", newValue = liveSn ?: ""), null, compositeDisposable, object : RxJsonHttpHandler<LivePlayBackInfo>() {
            override fun onSuccess(info: LivePlayBackInfo?) {
                // A success response with an empty body is reported as a failure with no
                // StatusError.
                if(info != null) {
                    listener?.onGetLivePlayBackInfoResult(requestType, true, info)
                }else {
                    listener?.onGetLivePlayBackInfoResult(requestType, false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                listener?.onGetLivePlayBackInfoResult(requestType, false, null, statusError)
            }
        })
    }
}
