/*
 * Announces that post comments were added. It carries the post, the returned comment, the page
 * type and how many comments were added. The constructor defaults leave the references null and
 * the count at 0.
 */
package com.valvolin.common.model

/**
 * 帖子评论添加成功
 */
class EventBusPostCommentAdded() {

    constructor(
        postInfo: PostInfo? = null,
        postCommentInfo: PostCommentInfo? = null,
        pageType: Int = 0,
        addCommentCount: Int = 0
    ) : this() {
        this.postInfo = postInfo
        this.postCommentInfo = postCommentInfo
        this.pageType = pageType
        // Callers can use addCommentCount to adjust a displayed total; a value of 0 means no
        // change.
        this.addCommentCount = addCommentCount
    }

    /**
     * 帖子信息
     */
    var postInfo: PostInfo? = null

    /**
     * 当前评论返回的评论信息
     */
    var postCommentInfo: PostCommentInfo? = null

    /**
     * 页面类型
     */
    var pageType: Int = 0

    /**
     * 添加的评论个数
     */
    var addCommentCount: Int = 0

}
