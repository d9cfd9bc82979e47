/*
 * Starts a WeChat payment: pay creates and registers a fresh IWXAPI, checks through isSupport that
 * the app is installed and new enough, then copies the order's tradeInfo into a PayReq and sends
 * it. When the check fails it posts a PayResultEventBus on the default EventBus and shows a toast
 * instead. onDestroy detaches and drops whichever API object the last pay call created.
 */
package com.valvolin.common.pay

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valvolin.common.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.PayOrderModel
import com.valvolin.common.model.PayResultEventBus
import com.valvolin.common.utils.XbToast
import org.greenrobot.eventbus.EventBus

class WxPayProcessor {

    private val TAG = "WxPayProcessor"

    private var iWxApi: IWXAPI? = null

    fun isSupport(): Boolean {
        // Requires the app to be installed and its reported support level to be at least
        // 0x22000001. A null API object or a null level counts as 0, so the check fails.
        return if (iWxApi?.isWXAppInstalled != true) false else (iWxApi?.wxAppSupportAPI ?: 0) >= 0x22000001
    }

    fun onDestroy(){
        iWxApi?.detach()
        iWxApi = null
    }

    fun pay(order: PayOrderModel) {
        val context = XbBaseApplication.INSTANCE
        iWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        iWxApi?.registerApp("YOUR_WECHAT_APP_ID")
        if (isSupport()) {
            val request = PayReq().apply {
                appId = order.payment?.tradeInfo?.appid
                partnerId = order.payment?.tradeInfo?.partnerid
                prepayId = order.payment?.tradeInfo?.prepayid
                nonceStr = order.payment?.tradeInfo?.noncestr
                timeStamp = order.payment?.tradeInfo?.timestamp.toString()
                packageValue = order.payment?.tradeInfo?.packageValue
                sign = order.payment?.tradeInfo?.sign
            }
            iWxApi?.sendReq(request)
        } else {
            EventBus.getDefault().post(PayResultEventBus(4))
            XbToast.normal(R.string.paylib_install_or_update_wechat)
        }
    }

}
