/*
 * Holds a user feedback report as a mutable Serializable value: the chapter, course product and
 * resource it concerns, a description and a numeric problem type.
 */
package com.valvolin.fq.model

import java.io.Serializable

data class UserFeedbackReq @JvmOverloads constructor(
        /**
         * 讲义节点Id
         */
        var chapterId: Long = 0,
        /**
         * 课程商品id
         */
        var courseProductId: Long = 0,

        /**
         * <b>建议</b> : 描述<br>
         */
        var feedBackDesc: String? = null,

        /**
         * <b>建议</b> : 问题类型<br>
         */
        var feedBackType: Int = 0,

        /**
         * 资源id
         */
        var resourceId: Long = 0,

        /**
         * <b>建议</b> : 资源类型<br>
         */
        var resourceType: String? = null
) : Serializable
