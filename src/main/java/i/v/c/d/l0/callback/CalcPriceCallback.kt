/*
 * Receives the result of a price calculation, along with the request type and a coupon card
 * position that defaults to -1.
 */
package i.v.c.d.l0.callback

import com.valvolin.common.model.CommodityCalcPriceModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 请求价格回调
 */
interface CalcPriceCallback {
    fun onGetCommodityCalcPriceResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSuccess: Boolean, couponCardPosition: Int = -1, orderCalcPrice: CommodityCalcPriceModel? = null, statusError: StatusError? = null)
}
