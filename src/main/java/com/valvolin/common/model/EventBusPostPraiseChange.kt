/*
 * Carries the post whose praise state changed and the page type; without arguments, postInfo is
 * null and pageType is 0.
 */
package com.valvolin.common.model

/**
 * 帖子点赞发生改变
 */
class EventBusPostPraiseChange() {

    constructor(
        postInfo: PostInfo? = null,
        pageType: Int = 0
    ) : this() {
        this.postInfo = postInfo
        this.pageType = pageType
    }

    /**
     * 帖子信息
     */
    var postInfo: PostInfo? = null

    /**
     * 页面类型
     */
    var pageType: Int = 0

}
