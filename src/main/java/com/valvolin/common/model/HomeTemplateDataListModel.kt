package com.valvolin.common.model

/**
 * 首页模板数据列表 实体类
 */
data class HomeTemplateDataListModel(

    /**
     * 模板数据列表
     */
    var homeModuleList: List<HomeTemplateData>? = null

)
