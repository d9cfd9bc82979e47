package app.obtano.presenter

import app.obtano.callback.ObtaNoFreeListener
import com.valvolin.common.model.ObtaNoFreeInfo
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil

class ObtaNoFreePresenter(mObtaNoFreeView: ObtaNoFreeListener) : BasePresenter<ObtaNoFreeListener>() {
    private var view: ObtaNoFreeListener = mObtaNoFreeView

    //获取听书免费和限免的信息
    fun requestFreeInfo() {
        RxRequestUtil.get(RequestUrls.getObtaNoFreeInfo, null, compositeDisposable, object : RxJsonHttpHandler<ObtaNoFreeInfo>() {
            override fun onSuccess(info: ObtaNoFreeInfo?) {
                super.onSuccess(info)
                // A successful response with no body is still reported as failure, but with no
                // statusError.
                if (info != null) {
                    view.onGetObtaNoFree(true, info)
                } else {
                    view.onGetObtaNoFree(false)
                }
            }

            override fun onResponseError(statusError: StatusError?) {
                super.onResponseError(statusError)
                // The server's error is passed through with data left null.
                view.onGetObtaNoFree(false, null, statusError)
            }
        })
    }
}
