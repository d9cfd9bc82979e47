/*
 * Fetches the VIP page config with one GET request and reports the outcome to a single
 * VipToolsView callback. The request is registered with the base presenter's compositeDisposable.
 * The requestType passed in is echoed unchanged in every callback, so the receiver can tell which
 * round answered.
 */
package app.vip.presenter

import app.vip.view.VipToolsView
import com.valvolin.common.model.VipPageConfigInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

/**
 * view is the constructor argument held here; when it is null, results are dropped without notice.
 */
class VipToolsPresenter(private var view: VipToolsView?) : BasePresenter<VipToolsView>() {

    fun requestVipPageConfig(requestType: HttpRequestType? = null) {
        RxRequestUtil.get(
            RequestUrls.getVipPageConfigInfo,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<VipPageConfigInfo>() {
                override fun onSuccess(obj: VipPageConfigInfo?) {
                    // A response counts as success only when both the object and its kingGridList
                    // are non-null. Any other body reports failure with a null config and no
                    // statusError.
                    if (obj?.kingGridList != null) {
                        view?.run {
                            onGetVipToolsInfoResult(
                                requestType = requestType,
                                isSuccess = true,
                                vipPageConfigInfo = obj
                            )
                        }
                    } else {
                        view?.run {
                            onGetVipToolsInfoResult(
                                requestType = requestType,
                                isSuccess = false,
                                vipPageConfigInfo = null
                            )
                        }
                    }

                }

                // Error responses also report failure, and here the statusError is passed on to
                // the view.
                override fun onResponseError(statusError: StatusError?) {
                    view?.run {
                        onGetVipToolsInfoResult(
                            requestType = requestType,
                            isSuccess = false,
                            vipPageConfigInfo = null,
                            statusError = statusError
                        )
                    }
                }
            }
        )
    }

}
