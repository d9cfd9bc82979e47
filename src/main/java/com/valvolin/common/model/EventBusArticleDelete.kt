/*
 * Carries an article id and a page type integer, both zero by default.
 */
package com.valvolin.common.model

class EventBusArticleDelete(
    var articleId: Long = 0L,
    var pageType: Int = 0
)
