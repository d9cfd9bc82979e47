/*
 * Sends a flow id, the chosen coupons and the goods as a JSON body to get a computed order price,
 * and reports the outcome to the view. Neither index nor requestType is sent. Both are echoed back
 * in every callback, so the caller can match a reply to the item that asked for it.
 */
package i.v.c.d.l0.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.CommodityCalcPriceModel
import com.valvolin.common.model.CouponModel
import com.valvolin.common.model.PayOrderRequestGoods
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import i.v.c.d.l0.callback.CalcPriceCallback

class OrderCalcPricePresenter(val view: CalcPriceCallback?): BasePresenter<CalcPriceCallback>() {

    fun requestOrderCalcPrice(requestType: HttpRequestType?,
                              index: Int,
                              flowId: Long,
                              couponList: List<CouponModel>?,
                              goodsList: List<PayOrderRequestGoods>?) {
        val requestJson = JSONObject()
        requestJson["flowId"] = flowId
        requestJson["coupon"] = couponList
        requestJson["goods"] = goodsList
        // couponList and goodsList are stored as given, so the JSON carries the fields of each
        // CouponModel and PayOrderRequestGoods.
        val requestParam = requestJson.toJSONString()

        RxRequestUtil.post(RequestUrls.getOrderCalcPrice, requestParam, compositeDisposable,
                object : RxJsonHttpHandler<CommodityCalcPriceModel>() {
                    override fun onSuccess(data: CommodityCalcPriceModel?) {
                        // A null body on success is reported as a failure, with no data and no
                        // error.
                        if (data != null) {
                            view?.onGetCommodityCalcPriceResult(requestType, true, index, data)
                        } else {
                            view?.onGetCommodityCalcPriceResult(requestType, false, index)
                        }
                    }

                    override fun onResponseError(error: StatusError?) {
                        // statusError is named because the data argument between index and it is
                        // left at its default.
                        view?.onGetCommodityCalcPriceResult(requestType, false, index, statusError = error)
                    }
                })
    }

}
