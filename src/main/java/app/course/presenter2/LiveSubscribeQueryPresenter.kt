/*
 * Asks the server whether the logged-in user has booked a given live session and passes the answer
 * to the view. The method builds the query from liveSn and XbUserManager's user id and sends a GET
 * through RxRequestUtil with the presenter's compositeDisposable. Every outcome (booked status,
 * empty body or error) goes to one view callback. That callback echoes liveSn and type back, so
 * the caller can match each answer to the request it made.
 */
package app.course.presenter2

import app.course.view.LiveSubscribeQueryView
import app.util.BusinessUtils
import com.valvolin.common.model.BooleanIsSubscribeModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.user_export.XbUserManager

class LiveSubscribeQueryPresenter(var view: LiveSubscribeQueryView?) :
    BasePresenter<LiveSubscribeQueryView>()
{
    /** 获取直播预约状态  */
    fun loadLiveSubscribeStatus(liveSn: String? = null, type: Int = -1) {
        val params = HashMap<String, String>()
        // With the default null liveSn, toString() yields the text "null", so the liveSn parameter
        // is always present.
        params["liveSn"] = liveSn.toString()
        params["userId"] = XbUserManager.getUserId().toString()
        RxRequestUtil.get(
            RequestUrls.getLiveSubscribeStatus,
            params,
            compositeDisposable,
            object : RxJsonHttpHandler<BooleanIsSubscribeModel?>() {
                override fun onSuccess(model: BooleanIsSubscribeModel?) {
                    super.onSuccess(model)
                    // A null body is reported as a failure with no isSubscribe value and no error;
                    // every view call uses ?. so nothing happens once view is null.
                    if (model != null) {
                        view?.onGetLiveSubscribeQueryResult(
                            true,
                            liveSn,
                            type,
                            model.isSubscribe
                        )
                    } else {
                        view?.onGetLiveSubscribeQueryResult(
                            false, liveSn, type
                        )
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    // The error goes to BusinessUtils.showError before the view gets the failure
                    // along with the same StatusError.
                    BusinessUtils.showError(statusError)
                    view?.onGetLiveSubscribeQueryResult(
                        false,
                        liveSn,
                        type,
                        statusError = statusError
                    )
                }
            }
        )
    }
}
