/*
 * Asks the server whether the user may claim VIP and whether VIP was already claimed, sending an
 * empty POST body each time, and passes each answer to the VipCallback view. Requests are tied to
 * the presenter's compositeDisposable, and the two calls are independent of each other.
 */
package i.v.c.d.l0.presenter

import com.valvolin.common.model.BooleanResModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import i.v.c.d.l0.callback.VipCallback

class VipPresenter(var view: VipCallback?): BasePresenter<VipCallback>() {

    /**
     * 查询用户是否有资格获取vip
     */
    fun fetchVipReceivePermission() {
        RxRequestUtil.post(RequestUrls.queryVipReceivePermission, "", compositeDisposable, object : RxJsonHttpHandler<BooleanResModel>(){
            override fun onSuccess(model: BooleanResModel?) {
                // A null model still reports failure with the flag false; otherwise success
                // carries the server's res value as the flag.
                model?.let { view?.onGetVipReceivePermissionResult(true, it.res) }?:view?.onGetVipReceivePermissionResult(false, false)
            }
            override fun onResponseError(error: StatusError?) {
                view?.onGetVipReceivePermissionResult(false, false, error)
            }
        })
    }

    /**
     * 用户是否已领取过vip
     */
    fun fetchVipReceived() {
        RxRequestUtil.post(RequestUrls.queryVipReceived, "", compositeDisposable, object : RxJsonHttpHandler<BooleanResModel>(){
            override fun onSuccess(model: BooleanResModel?) {
                // The same rule as the permission check applies: a null model means failure with
                // the flag false.
                model?.let { view?.onGetVipReceivedResult(true, it.res) }?:view?.onGetVipReceivedResult(false, false)
            }
            override fun onResponseError(error: StatusError?) {
                view?.onGetVipReceivedResult(false, false, error)
            }
        })
    }
}
