/*
 * Describes one goods item in an order request, including its nested SKU list.
 */
package com.valvolin.common.model

/**
 * JvmOverloads lets Java callers omit trailing arguments and keep these defaults.
 */
data class PayOrderRequestGoods @JvmOverloads constructor(
    var goodsSn: String? = null,
    var skuSn: String? = null,
    var skuBizNo: String? = null,
    var skus: MutableList<PayOrderRequestSku>? = null,
    var flowId: Long = 0L
)
