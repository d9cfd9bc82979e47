/*
 * Posts a subscription for one live room identified by liveSn and reports the result to an
 * optional view. The liveSn and list position are captured by the handler and returned in both
 * callbacks, letting the view update the matching row.
 */
package app.course.presenter2

import app.course.view.LiveSubscribeView
import com.google.gson.JsonObject
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import app.util.BusinessUtils

/**
 * 提交直播间订阅
 * @param view view
 */
class LiveSubscribePresenter(private var view: LiveSubscribeView?) : BasePresenter<LiveSubscribeView>() {

    /**
     * 提交直播间订阅
     * @param liveSn liveSn
     * @param position 在列表的位置
     */
    fun postLiveSubscribe(liveSn: String?, position: Int) {
        val body = JsonObject()
        body.addProperty("liveSn", liveSn)

        val url = RequestUrls.postLiveSubscribe
        RxRequestUtil.post(url, body.toString(), compositeDisposable, object : RxJsonHttpHandler<Any>() {
            override fun onResponseError(statusError: StatusError?) {
                super.onResponseError(statusError)
                // Failures are surfaced through BusinessUtils.showError before the view callback
                // runs.
                BusinessUtils.showError(statusError)
                view?.onPostLiveSubscribeResult(false, liveSn, position, statusError)
            }

            // The response body is typed Any and ignored; reaching onSuccess alone means the
            // subscription succeeded.
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                view?.onPostLiveSubscribeResult(true, liveSn, position)
            }
        })
    }
}
