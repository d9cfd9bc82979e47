/*
 * Loads a user's live-stream history page by POSTing a JSON body and reports the list to a
 * nullable ProfileLiveView. A userId of 0 short-circuits to BusinessUtils.showError(null) and a
 * failure callback without any request. On both outcomes the base handler's method runs first. The
 * view then gets only the items list or the StatusError.
 */
package app.profile.presenter

import app.profile.view.ProfileLiveView
import app.util.BusinessUtils
import com.google.gson.JsonObject
import com.valvolin.common.model.LiveHistoryTabListModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class ProfileLivePresenter(private var view: ProfileLiveView? = null) : BasePresenter<ProfileLiveView>() {

    fun loadProfileLive(requestType: HttpRequestType?, userId: Long, pageSize: Int, pageNum: Int) {
        if (userId == 0L) {
            // showError gets null because no server error exists yet. The view then gets failure
            // with neither a list nor an error.
            BusinessUtils.showError(null)
            view?.onGetProfileLiveResult(requestType, false, null, null)
            return
        }
        // All three fields are sent as JSON strings, so pageNum 2 becomes "2" rather than the
        // number 2.
        val body = JsonObject()
        body.addProperty("userId", userId.toString())
        body.addProperty("pageNum", pageNum.toString())
        body.addProperty("pageSize", pageSize.toString())
        RxRequestUtil.post(RequestUrls.getProfileLive, body.toString(), compositeDisposable, object : RxJsonHttpHandler<LiveHistoryTabListModel>() {
            override fun onSuccess(model: LiveHistoryTabListModel?) {
                // The base handler's onSuccess runs before the view is notified; the other
                // presenters here do not make this call.
                super.onSuccess(model)
                // Only the model is checked, so items may still be null on a success call.
                if (model != null) {
                    view?.onGetProfileLiveResult(requestType, true, model.items)
                } else {
                    view?.onGetProfileLiveResult(requestType, false, null, null)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                super.onResponseError(statusError)
                BusinessUtils.showError(statusError)
                view?.onGetProfileLiveResult(
                    requestType,
                    false,
                    null,
                    statusError
                )
            }
        })
    }
}
