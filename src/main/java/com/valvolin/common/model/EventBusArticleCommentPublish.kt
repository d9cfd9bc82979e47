/*
 * Pairs an article id, zero by default, with an optional posted comment.
 */
package com.valvolin.common.model

class EventBusArticleCommentPublish(
    var articleId: Long = 0L,
    var commentPostInfo: PostInfo? = null
)
