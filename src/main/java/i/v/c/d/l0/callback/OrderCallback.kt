/*
 * Receives four order-page results: page info, term time check, order creation and order status.
 * PayPresenter calls these with isSucc false and a null model on failure, and adds a StatusError
 * only when the request itself returned an error.
 */
package i.v.c.d.l0.callback

import com.valvolin.common.model.CheckGoodsTermTimeResult
import com.valvolin.common.model.CommodityInfo
import com.valvolin.common.model.PayOrderModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * 订单页面回调
 */
interface OrderCallback {
    fun onGetOrderPageInfoResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT, isSucc: Boolean, model: CommodityInfo?= null, statusError: StatusError?= null)
    fun onCheckGoodsTermTimeResult(isSucc: Boolean, checkResult: CheckGoodsTermTimeResult?=null, statusError: StatusError?= null)
    fun onPostCreateOrderResult(isSucc: Boolean, model: PayOrderModel?= null, statusError: StatusError?= null)
    fun onQueryOrderStatusResult(isSucc: Boolean, statusError: StatusError? = null)
}
