/*
 * Wraps an optional payment; payment is needed only with positive money or non-null tradeInfo.
 */
package com.valvolin.common.model

data class PayOrderModel @JvmOverloads constructor(
  var payment: PayOrderPayMent? = null
) {
  fun getOrderSn(): String? {
    return payment?.appOrderSn
  }

  fun isNeedPay(): Boolean {
    val curPayment = payment ?: return false
    return curPayment.money > 0 || curPayment.tradeInfo != null
  }
}
