package com.valvolin.common.model

/**
 * 文章发布成功返回结果
 */
data class ArticlePublishResult(
    var articleId: Long = 0
)
