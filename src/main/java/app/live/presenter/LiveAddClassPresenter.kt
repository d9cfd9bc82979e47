/*
 * Fetches the live add-class config over GET and hands the outcome to the listener passed to the
 * constructor rather than to the base presenter's view. The query carries liveRoomId, liveSn, a
 * fixed android platform and the current user's id. Success passes the parsed config; a response
 * error passes null data together with the StatusError. The request is registered with the
 * presenter's compositeDisposable.
 */
package app.live.presenter

import app.live.callback2.LiveAddClassConfigCallback
import com.valvolin.common.model.LiveAddClassConfig
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.user_export.XbUserManager

class LiveAddClassPresenter(private var mListener: LiveAddClassConfigCallback?) : BasePresenter<LiveAddClassConfigCallback>() {
	
	fun requestAddClassConfig(liveRoomId: String?, liveSn: String?) {
		val params = HashMap<String, String>()
		params["liveRoomId"] = liveRoomId.toString()
		params["liveSn"] = liveSn.toString()
		params["platform"] = "android"
		params["userId"] = XbUserManager.getUserIdString()
		RxRequestUtil.get(
			RequestUrls.getLiveAddClassConfigV2, params,
			compositeDisposable,
			object : RxJsonHttpHandler<LiveAddClassConfig?>() {
				override fun onSuccess(data: LiveAddClassConfig?) {
					mListener?.onGetLiveAddClassConfigResult(true, data)
				}

				override fun onResponseError(statusError: StatusError?) {
					mListener?.onGetLiveAddClassConfigResult(false, null, statusError)
				}
			}
		)
	}
}
