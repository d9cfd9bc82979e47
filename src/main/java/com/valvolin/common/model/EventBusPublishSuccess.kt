/*
 * Announces a successful publish, such as a post, answer, question, article, article repost or
 * article comment. It carries one of the companion type codes and a flag for edit mode.
 */
package com.valvolin.common.model

/**
 * 发文章、提问、回答、帖子等发布成功的通知
 */
class EventBusPublishSuccess() {
    /**
     * The codes run from 0 to 6, and 0 stands for an unknown type. The field stays a plain Int, so
     * values outside this range are not rejected.
     */
    companion object {
        /**
         * 未知
         */
        const val TYPE_UNKNOWN = 0

        /**
         * 发帖子成功
         */
        const val TYPE_POST = 1

        /**
         * 发回答成功
         */
        const val TYPE_ANSWER = 2

        /**
         * 发提问成功
         */
        const val TYPE_QUESTION = 3

        /**
         * 发文章成功
         */
        const val TYPE_ARTICLE = 4

        /**
         * 资讯转帖
         */
        const val TYPE_ARTICLE_TO_POST = 5

        /**
         * 资讯评论成功
         */
        const val TYPE_ARTICLE_COMMENT = 6

    }

    /**
     * Without arguments, the event has type TYPE_UNKNOWN and isEditMode false.
     */
    constructor(
        type: Int = TYPE_UNKNOWN,
        isEditMode: Boolean = false
    ) : this() {
        this.type = type
        this.isEditMode = isEditMode
    }

    /**
     * 操作类型
     */
    var type: Int = TYPE_UNKNOWN

    /**
     * 是否是编辑模式
     */
    var isEditMode: Boolean = false
}
