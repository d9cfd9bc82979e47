package com.valvolin.common.model

/**
 * @description : 模板顺序
 */
data class VipTemplateTypeOrderModel (
    var items: List<String>? = null
)
