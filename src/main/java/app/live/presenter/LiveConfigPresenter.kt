/*
 * Fetches the live config for a room over GET and reports to the constructor's listener, echoing
 * back the caller's httpRequestType on both success and error. liveSn is sent only when it is
 * non-blank; platform and version are fixed values.
 */
package app.live.presenter

import app.live.callback2.LiveConfigCallback
import com.valvolin.common.model.LiveConfigInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class LiveConfigPresenter(private var mListener: LiveConfigCallback?) : BasePresenter<LiveConfigCallback>() {
	
	fun requestLiveConfig(httpRequestType: HttpRequestType?, liveRoomId: String?, liveSn: String?) {
		val params = HashMap<String, String>()
		params["liveRoomId"] = liveRoomId.toString()
		if (!liveSn.isNullOrBlank()) {
			params["liveSn"] = liveSn.toString()
		}
		params["platform"] = "android"
		params["version"] = "8.8.1"
		RxRequestUtil.get(RequestUrls.getLiveConfig, params, compositeDisposable, object :
			RxJsonHttpHandler<LiveConfigInfo?>() {
			override fun onSuccess(data: LiveConfigInfo?) {
				mListener?.onGetLiveConfigResult(httpRequestType, true, data)
			}
			
			override fun onResponseError(statusError: StatusError?) {
				// An error returns a null config with the StatusError and keeps the same request
				// type.
				mListener?.onGetLiveConfigResult(httpRequestType, false, null, statusError)
			}
		})
	}
}
