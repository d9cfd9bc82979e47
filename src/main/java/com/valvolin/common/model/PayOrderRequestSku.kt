package com.valvolin.common.model

/**
@Description: PayOrderRequestSku
 */
data class PayOrderRequestSku @JvmOverloads constructor(  var skuSn: String? = null,var skuBizNo: String? = null)
