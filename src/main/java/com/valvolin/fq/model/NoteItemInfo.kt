/*
 * Holds one note record as a serializable data class whose fields are mutable, so a screen can
 * update a shared instance in place. reversePraise toggles the like flag and moves countLike by
 * one. copyValue overwrites display and status fields from another instance but leaves noteId,
 * content, createdAt, courseTitle and listImageUrl as they are. isAuditReject and isFeatured
 * compare the status integers with the companion constants.
 */
package com.valvolin.fq.model

import java.io.Serializable

/*条记实体类*/

data class NoteItemInfo @JvmOverloads constructor(

        // 条记内容
        var content: String? = null,

        // 创建时间
        var createdAt: Long = 0,

        // 精选状态( 0：未精选，1：已精选)
        var featuredStatus: Int = 0,

        // 图片
        var imageUrl: String? = null,

        // 列表图片
        var listImageUrl: List<String>? = null,

        // 条记ID
        var noteId: Long = 0,

        // 条记状态(0:等待审核，1：审核通过  2：审核驳回)
        var noteStatus: Int = 0,

        // 条记用户ID
        var userId: Long = 0,

        // 条记用户名称
        var userName: String? = null,

        // 条记用户电话
        var userPhone: String? = null,

        // 条记用户头像
        var userUrl: String? = null,

        // 留言数
        var countComment: Int = 0,

        // 点赞数
        var countLike: Int = 0,

        // 是否点赞
        var likeFlag: Boolean = false,

        // 课程名称
        var courseTitle: String? = null,

        // 留言列表
        var noteCommentList: ArrayList<NoteComment>? = null

) : Serializable {

    /**
     * 逆转点赞
     */
    fun reversePraise() {
        // Flipping first lets the new flag choose the direction: false with 3 likes becomes true
        // with 4, and true with 0 likes drops to -1.
        likeFlag = !likeFlag
        if (likeFlag) {
            countLike++
        } else {
            countLike--
        }
        // Clamps that -1 back to 0, so the count never goes negative.
        if (countLike <= 0) {
            countLike = 0
        }
    }

    /**
     *  从 from 复制属性到当前对象
     */
    fun copyValue(from: NoteItemInfo? = null) {
        // A null source leaves every field unchanged, and noteCommentList is assigned by
        // reference, so both objects share one list.
        if (null != from) {
            likeFlag = from.likeFlag
            countComment = from.countComment
            countLike = from.countLike
            noteCommentList = from.noteCommentList
            featuredStatus = from.featuredStatus
            imageUrl = from.imageUrl
            noteStatus = from.noteStatus
            userName = from.userName
            userPhone = from.userPhone
            userUrl = from.userUrl
        }
    }


    companion object {
        /**
         * 精选状态(2：全部，0：未精选，1：已精选)
         */
        const val FEATURED_STATUS_TYPE_NO = 0
        const val FEATURED_STATUS_TYPE = 1
        /**
         * No method in this class tests either ALL value.
         */
        const val FEATURED_STATUS_TYPE_ALL = 2



        //条记状态(1：通过，0：未审核，2：驳回，3：全部)
        const val NOTE_STATUS_WAIT = 0
        const val NOTE_STATUS_ACCEPT = 1
        const val NOTE_STATUS_REJECT = 2
        const val NOTE_STATUS_ALL = 3
    }

    fun isAuditReject(): Boolean {
        return NOTE_STATUS_REJECT == noteStatus
    }

    fun isFeatured(): Boolean {
        return FEATURED_STATUS_TYPE == featuredStatus
    }

}
