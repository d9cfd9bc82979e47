/*
 * Fetches the homework address of a live playback by its serial and forwards the outcome to the
 * HomeWorkUrlListener. The request is tied to compositeDisposable from BasePresenter, and every
 * callback is skipped when the listener is null.
 */
package live.playback.presenter

import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import live.playback.callback.HomeWorkUrlListener
import live.playback.callback.LivePlayBackInfoListener

class HomeWorkUrlPresenter(private var listener: HomeWorkUrlListener ?) : BasePresenter<LivePlayBackInfoListener>() {

    fun requestHomeWorkUrl(liveSn: String?) {
        val params = HashMap<String, String>()
        // A null serial becomes the text "null" through toString(), so the parameter is always
        // sent.
        params["liveSn"] = liveSn.toString()

        RxRequestUtil.get(RequestUrls.getLivePlayBackHomeWorkUrl, params, compositeDisposable, object : RxJsonHttpHandler<String>() {
            override fun onSuccess(data: String?) {
                // Any success response counts as success, even when the returned address is null.
                listener?.onGetLivePlayBackHomeWorkUrlResult(true, homeWorkUrl = data)
            }

            override fun onResponseError(statusError: StatusError?) {
                listener?.onGetLivePlayBackHomeWorkUrlResult(false, null, statusError)
            }
        })
    }
}
