package com.valvolin.common.model

/**
 * 返回整型类型数据的数据模型
 */
data class IntResModel(
        var res: Int = 0
)
