/*
 * Plain mutable holder for member-guide prompt texts and dialog config, all optional.
 */
package com.valvolin.common.model

class MemberGuideModel(
    // 会员引导文案提示
    var prompt: String? = null,
    // 购买会员文案
    var purchasePrompt: String? = null,
    // 领取会员文案
    var receivePrompt: String? = null,
    // 弹框配置
    var dialog: DialogConfigDataModel? = null
)
