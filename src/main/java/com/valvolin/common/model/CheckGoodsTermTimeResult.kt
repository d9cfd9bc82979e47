/*
 * Result of a purchase check, with an optional list of term ids.
 */
package com.valvolin.common.model

data class CheckGoodsTermTimeResult(
    var isAllowPurchase: Boolean = false,
    var termList: List<Long>? = null
)
