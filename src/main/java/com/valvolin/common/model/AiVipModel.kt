/*
 * Holds membership status, expiry times and two chat allowances, a member quota and a free quota,
 * and derives flags from them. The derived getters and clamping helpers are marked not to
 * serialize, so fastjson output carries only the stored fields.
 */
package com.valvolin.common.model

import com.alibaba.fastjson.annotation.JSONField

class AiVipModel(
    var vipStatus: Int = VIP_STATUS_NOT_VIP, // 非会员
    var beforeExpireAt: Long = 0L, // 之前的到期时间
    var beforeExpireTime: String? = null, // 之前的到期时间（格式化字符串）
    var afterExpireAt: Long = 0L, // 之后的到期时间
    var afterExpireTime: String? = null, // 之后的到期时间（格式化字符串）
    var expireAt: Long = 0L, // 到期时间
    var expireTime: String? = null, // 到期时间（格式化字符串）
    var renewExpireAt: Long = 0L, // 续费到期时间
    var vipChatAmount: Int = 0, // vip对话个数剩余-额度
    var inspirationAmount: Int = 0, // 对话个数剩余-自由额度
    var vipCard: AiVipCard? = null, // 会员问鼎
    var enable: Boolean = true, // 是否可以使用AI聊天
){

    @get:JSONField(serialize = false)
    val isVipAndFreeEmpty: Boolean get() {
        return vipChatAmount <= 0 && inspirationAmount <= 0
    }

    /**
     * Clamps a negative allowance to zero for display, so -2 gives 0 and 5 stays 5.
     */
    @JSONField(serialize = false)
    fun inspirationAmountCheckZero(): Int {
        return if (inspirationAmount < 0) {
            0
        } else {
            inspirationAmount
        }
    }

    @JSONField(serialize = false)
    fun vipChatAmountCheckZero(): Int {
        return if (vipChatAmount < 0) {
            0
        } else {
            vipChatAmount
        }
    }

    @get:JSONField(serialize = false)
    val isVipAndVipEmpty: Boolean get() {
       return vipStatus == VIP_STATUS_VIP && vipChatAmount <= 0 && inspirationAmount <= 0
    }

    @get:JSONField(serialize = false)
    val isNoVipAndFreeEmpty: Boolean get() {
       return vipStatus != VIP_STATUS_VIP && inspirationAmount <= 0
    }

    /**
     * True for any non-member, or for a member whose member quota is spent while free quota
     * remains: member with 0 and 3 gives true, member with 5 and 0 gives false.
     */
    @get:JSONField(serialize = false)
    val isShowRemain: Boolean get() {
       return vipStatus != VIP_STATUS_VIP || (vipChatAmount <= 0 && inspirationAmount > 0)
    }

    companion object {
        const val VIP_STATUS_NOT_VIP = 0
        const val VIP_STATUS_VIP = 1
    }
}
