/*
 * Loads the shared data for the VIP page with a single GET that has no parameters, then forwards
 * it to a VipPageCommonDataCallback. A non-null model is passed on with success true. A null
 * model, or a response error together with its StatusError, is reported as failure, and the
 * caller's request type is handed back untouched.
 */
package app.home.vip.tab

import com.valvolin.common.model.VipPageCommonDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import home.vip.callback.VipPageCommonDataCallback

class CommonDataPresenter : BasePresenter<Any>{

    /**
     * Nullable, so each report goes through a safe call and is skipped when no view was supplied.
     */
    private var view:VipPageCommonDataCallback ?= null

    constructor(view:VipPageCommonDataCallback?){
        this.view = view
    }

    fun loadCommonData(type: HttpRequestType?) {
        RxRequestUtil.get(
            RequestUrls.getHomeVipCommonData,
            null,
            compositeDisposable,
            object : RxJsonHttpHandler<VipPageCommonDataModel>() {

                // The handler's own super.onSuccess runs before the result is forwarded.
                override fun onSuccess(model: VipPageCommonDataModel?) {
                    super.onSuccess(model)
                    if (model != null) {
                        view?.onGetHomeVipPageCommonDataResult(type, true, model)
                    } else {
                        view?.onGetHomeVipPageCommonDataResult(type, false)
                    }
                }

                override fun onResponseError(statusError: StatusError?) {
                    super.onResponseError(statusError)
                    view?.onGetHomeVipPageCommonDataResult(type, false, null, statusError)
                }
            })
    }

}
