/*
 * Holds an article and the page type it changed on, settable through the defaulted constructor or
 * assigned afterwards.
 */
package com.valvolin.common.model

/**
 * 资讯点赞状态修改
 */
class EventBusArticlePraiseChange() {

    constructor(
        articleInfo: ArticleInfo? = null,
        pageType: Int = 0
    ) : this() {
        this.articleInfo = articleInfo
        this.pageType = pageType
    }

    /**
     * 资讯信息
     */
    var articleInfo: ArticleInfo? = null

    /**
     * 页面类型
     */
    var pageType: Int = 0

}
