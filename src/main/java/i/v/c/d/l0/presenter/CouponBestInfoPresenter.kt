/*
 * Asks the server for the best coupon for a pending purchase and reports the result to the view.
 * The request's disposable goes into the presenter's compositeDisposable. Both the success and the
 * error path call the same view method with a success flag, passing isRefresh through unchanged.
 */
package i.v.c.d.l0.presenter

import com.valvolin.common.model.CouponModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import i.v.c.d.l0.callback.CouponBestCallback

class CouponBestInfoPresenter(val view: CouponBestCallback?): BasePresenter<CouponBestCallback>() {

    /**
     * 请求最优惠优惠券信息
     *
     * @param isRefresh 是否为刷新操作
     * @param beforeDiscountsPrice 优惠前的总价
     * @param willBuyGoodsSn 商品编号
     */
    fun requestCouponBestInfo(isRefresh: Boolean = false, beforeDiscountsPrice: Int = 0, willBuyGoodsSn: String) {
        val params = HashMap<String, String>()
        // The price is sent as its decimal string, e.g. 1999 becomes "1999".
        params["beforeDiscountsPrice"] = beforeDiscountsPrice.toString()
        params["willBuyGoodsSn"] = willBuyGoodsSn
        RxRequestUtil.get(RequestUrls.getCouponBestInfo, params, compositeDisposable,
                object : RxJsonHttpHandler<CouponModel>() {
                    override fun onSuccess(data: CouponModel?) {
                        // A null data is still reported as a success.
                        view?.onGetCouponBestResult(isRefresh, true, data)
                    }

                    override fun onResponseError(error: StatusError?) {
                        // statusError is passed by name because the data argument before it is
                        // left at its default.
                        view?.onGetCouponBestResult(isRefresh, false, statusError = error)
                    }

                })
    }
}
