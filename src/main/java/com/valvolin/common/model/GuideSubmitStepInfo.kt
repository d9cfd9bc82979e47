package com.valvolin.common.model

// 引导流程的步骤
data class GuideSubmitStepInfo(
    var indexes: Int = 0,//按照这个字段判断是否是某一步
    var content: String? = null
)
