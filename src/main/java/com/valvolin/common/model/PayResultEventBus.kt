package com.valvolin.common.model

/**
@Description: 支付结果通知
 */
data class PayResultEventBus @JvmOverloads constructor(var payResult: Int = 0)
