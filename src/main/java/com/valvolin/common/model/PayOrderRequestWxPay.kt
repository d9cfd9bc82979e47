/*
 * Holds the payment channel fields of an order request; tradePlatform defaults to the WeChat code,
 * and Alipay has its own code.
 */
package com.valvolin.common.model

/**
@Description: PayOrderRequestWxPay
 */
data class PayOrderRequestWxPay @JvmOverloads constructor( var appId: String? = "YOUR_WECHAT_APP_ID",var tradeType: String? = "APP", var tradePlatform: Int = TRADE_PLATFORM_WX) {
    companion object {
        const val TRADE_PLATFORM_WX = 1
        const val TRADE_PLATFORM_ALI = 3
    }
}
