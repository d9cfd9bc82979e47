/*
 * Receives the best-coupon lookup result; isPay defaults to false, and model and error default to
 * null.
 */
package i.v.c.d.l0.callback

import com.valvolin.common.model.CouponModel
import com.valvolin.common.network.entity.StatusError

/**
 * 优惠券回调
 */
interface CouponBestCallback {
    fun onGetCouponBestResult(isPay: Boolean= false, isSucc: Boolean, model: CouponModel? = null, statusError: StatusError? = null)
}
