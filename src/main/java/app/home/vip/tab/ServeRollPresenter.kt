/*
 * Requests the service-roll cards for the VIP tab with a GET that has no parameters and reports to
 * a ServeRollCallback. A non-null model is success, while a null model or a response error is
 * failure, the error case passing its StatusError. The caller's request type is echoed back
 * unchanged.
 */
package app.home.vip.tab

import com.valvolin.common.model.HomeVipCardsContentModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import home.vip.callback.ServeRollCallback

/**
 * description: 服务滚动
 */
class ServeRollPresenter : BasePresenter<ServeRollCallback> {

    /**
     * Required at construction, so callbacks go straight to it without null checks.
     */
    private var view: ServeRollCallback

    constructor(mServeRollView: ServeRollCallback) {
        this.view = mServeRollView
    }

    fun loadServeRoll(type: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getHomeVipServeRoll,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<HomeVipCardsContentModel>() {

                override fun onSuccess(model: HomeVipCardsContentModel?) {
                    super.onSuccess(model)
                    if (model != null) {
                        view.onGetServeRoll(type, true, model)
                    } else {
                        view.onGetServeRoll(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    // Failure with no model; the StatusError is the fourth argument.
                    view.onGetServeRoll(type, false, null, statusError)
                }
            })
    }

}
