/*
 * Receives the usable coupon list result; requestType defaults to LIST_INIT, and the list and
 * error default to null.
 */
package i.v.c.d.l0.callback

import com.valvolin.common.model.CouponListDataModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 优惠可用列表
 */
interface CouponListCallback {
    fun onGetCouponInfoListResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, couponList: CouponListDataModel? = null, statusError: StatusError? = null)
}
