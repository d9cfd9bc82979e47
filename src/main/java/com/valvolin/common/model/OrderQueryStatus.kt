/*
 * Holds an order number and status; only status 2 passes isPaySucc, which JSON skips.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 订单状态查询结果
 **/
data class OrderQueryStatus(var orderSn: String? = null, var status: Int = 0) {

    @JSONField(serialize = false)
    fun isPaySucc(): Boolean {
        return status == 2
    }
}
