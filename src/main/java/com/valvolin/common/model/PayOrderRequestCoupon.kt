/*
 * Carries an optional coupon serial number for an order request.
 */
package com.valvolin.common.model

data class PayOrderRequestCoupon @JvmOverloads constructor(
    var couponSn: String? = null
) {
}
