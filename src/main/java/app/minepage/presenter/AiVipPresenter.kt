/*
 * Requests an AiVipModel by POST and passes the outcome to its AiVipView. A logged-out user gets
 * an immediate failure and no request is sent.
 */
package app.minepage.presenter

import com.valvolin.common.model.AiVipModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager

class AiVipPresenter(private val view: AiVipView):BasePresenter<AiVipPresenter.AiVipView>() {

    fun fetchAiVipInfo(type: HttpRequestType? = HttpRequestType.LIST_INIT) {
        // The early return still calls the view, so a caller that waits for this callback, such as
        // MinePagePresenter, gets an answer without a request.
        if (!XbUserManager.isLogin()) {
            view.onAiVipInfoResult(type, false)
            return
        }
        RxRequestUtil.post(RequestUrls.getAiVipInfo, "", compositeDisposable, object : RxJsonHttpHandler<AiVipModel>() {
            // Success is reported as true even when data is null, so the view must check the
            // model.
            override fun onSuccess(data: AiVipModel?) {
                view.onAiVipInfoResult(type, true, model = data)
            }

            override fun onResponseError(statusError: StatusError?) {
                view.onAiVipInfoResult(type, false, error = statusError)
            }
        })
    }

    interface AiVipView {
        /**
         * model and error default to null, so each call site passes only the one that applies.
         */
        fun onAiVipInfoResult(type: HttpRequestType?, success: Boolean, model: AiVipModel? = null, error: StatusError? = null)
    }
}
