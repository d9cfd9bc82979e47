/*
 * Describes a membership offer: name, prompt text, list of rights and purchase address.
 */
package com.valvolin.common.model

class AiVipCard(
    var vipName: String? = null, // 会员问鼎名称
    var prompt: String? = null, // 会员问鼎详情-提示语
    var vipRights: MutableList<String>? = null, // 会员问鼎权益-详情
    var buyUrl: String? = null,
)
