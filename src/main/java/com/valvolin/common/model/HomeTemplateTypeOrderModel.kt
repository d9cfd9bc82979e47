package com.valvolin.common.model

/**
 * 首页模板类型顺序实体类
 */
data class HomeTemplateTypeOrderModel(

    /**
     * 首页模板类型列表
     */
    var items: List<String>? = null

)
