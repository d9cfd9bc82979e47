/*
 * Fetches the user's information for the VIP page and passes it to a VipUserInfoView, using a
 * parameterless GET bound to the inherited compositeDisposable.
 */
package app.vip.presenter

import com.valvolin.common.model.ContentMeterDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import app.vip.view.VipUserInfoView

/**
 * 访问服务器获取vip页面用户信息的Presenter
 */

class VipUserInfoPresenter(var view: VipUserInfoView?) : BasePresenter<VipUserInfoView>() {
    /**
     * 刷新vip页面用户信息
     */
    fun loadVipUserInfo(requestType: HttpRequestType?) {
        RxRequestUtil.get(RequestUrls.getVipPageUserInfo,
                null, compositeDisposable, object : RxJsonHttpHandler<ContentMeterDataModel>() {
            override fun onSuccess(model: ContentMeterDataModel?) {
                // The model counts as valid only if contentMeter is present; otherwise the view
                // gets a failure with no error, distinct from the server-error path below.
                if (model?.contentMeter != null) {
                    view?.onGetVipPageUserInfoResult(requestType, true, model, null)
                } else {
                    view?.onGetVipPageUserInfoResult(requestType, false, null, null)
                }
            }

            // No message is shown here; the view decides how to present statusError.
            override fun onResponseError(statusError: StatusError?) {
                view?.onGetVipPageUserInfoResult(requestType, false, null, statusError)
            }
        })
    }
}
