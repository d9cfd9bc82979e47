/*
 * Posts a list of goods numbers as a JSON body to fetch the coupons that apply to them, then
 * reports to the view with a success flag. requestType is not sent; it is handed back in each
 * callback so the view can tell which kind of request the result answers.
 */
package i.v.c.d.l0.presenter

import com.alibaba.fastjson.JSONObject
import com.valvolin.common.model.CouponListDataModel
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.system.HttpRequestType
import i.v.c.d.l0.callback.CouponListCallback

class CouponListPresenter(val view: CouponListCallback?): BasePresenter<CouponListCallback>() {

    fun requestCouponInfoList(requestType: HttpRequestType?, goodsSnList: List<String>?) {
        val requestJson = JSONObject()
        requestJson["goodsSnList"] = goodsSnList
        val requestParam = requestJson.toJSONString()

        RxRequestUtil.post(RequestUrls.getCouponInfoList, requestParam, compositeDisposable,
                object : RxJsonHttpHandler<CouponListDataModel>() {
                    override fun onSuccess(data: CouponListDataModel?) {
                        // A response whose couponList is null counts as a failure and is reported
                        // with neither data nor error.
                        if (data?.couponList != null) {
                            view?.onGetCouponInfoListResult(requestType, true, data)
                        } else {
                            view?.onGetCouponInfoListResult(requestType, false)
                        }
                    }

                    override fun onResponseError(error: StatusError?) {
                        // On a server or network error, data is explicitly null and only the error
                        // is handed on.
                        view?.onGetCouponInfoListResult(requestType, false, null, error)
                    }
                })
    }

}
