/*
 * Identifies a deleted post by postId along with its page type; both default to 0 when omitted.
 */
package com.valvolin.common.model

/**
 * 帖子删除时用
 */
class EventBusPostDelete() {

    constructor(
        postId: Long = 0,
        pageType: Int = 0
    ) : this() {
        this.postId = postId
        this.pageType = pageType
    }

    /**
     * 帖子id
     */
    var postId: Long = 0

    /**
     * 页面类型
     */
    var pageType = 0

}
