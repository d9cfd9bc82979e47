package com.valvolin.common.model

/**
 * 提交步骤信息
 */
data class GuideSubmitInfo(
    var replyContents: List<GuideSubmitStepInfo>? = null
)
