/*
 * Requests the VIP recommendation window data and reports it to the nested VipWindowView, through
 * a parameterless GET that shares the inherited compositeDisposable.
 */
package app.vip.presenter

import com.valvolin.common.model.VipPageWindowModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType

class VipWindowPresenter(val iView: VipWindowView) : BasePresenter<VipWindowPresenter.VipWindowView>() {

    /**
     * 获取可显示的 Vip的推荐信息
     */
    fun loadVipWindow(requestType: HttpRequestType? = null) {
        RxRequestUtil.get(url = RequestUrls.getVipWindow, params = null, compositeDisposable = compositeDisposable,
                callback = object : RxJsonHttpHandler<VipPageWindowModel>() {
                    override fun onSuccess(vipWindow: VipPageWindowModel?) {
                        // Any successful response is reported as success, even with a null body,
                        // so the view must handle a null vipWindow while isSuccess is true.
                        iView.onGetVipPageWindowResult(requestType, true, vipWindow)
                    }

                    override fun onResponseError(statusError: StatusError?) {
                        iView.onGetVipPageWindowResult(requestType, false, null, statusError)
                    }
                })
    }

    interface VipWindowView {
        fun onGetVipPageWindowResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, vipPageWindow: VipPageWindowModel? = null, statusError: StatusError? = null)
    }
}
