package com.valvolin.common.model

/**
 * 文章列表数据模型
 *
 */
data class ArticleRecourseListDataModel(
    var items: MutableList<ArticleInfo>? = null
)
