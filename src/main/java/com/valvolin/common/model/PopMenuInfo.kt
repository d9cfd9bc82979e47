/*
 * Holds the options for a per-item action menu: which of copy, edit, collect, delete and report
 * are enabled, plus the target's id, type, page info and copy text. Four companion factories build
 * it from a post, a post comment, a comment reply or an article, and each returns null when its
 * source is null. The instance is passed between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * All properties are mutable and have defaults. A default instance has targetId 0 and therefore
 * fails isValid.
 */
data class PopMenuInfo(
    /** 位置 */
    var position: Int = -1,
    /** 目标id */
    var targetId: Long = 0,
    /** 页面类型 */
    var xbPageType: Int = 0,
    /** 页面名称 */
    var xbPageName: String? = null,
    /** 是否可使用复制 */
    var isEnableCopy: Boolean = true,
    /** 是否可使用编辑 */
    var isEnableEdit: Boolean = false,
    /** 复制内容 */
    var copyContent: String? = null,
    /** 是否可使用收藏 */
    var isEnableCollection: Boolean = true,
    /** 是否收藏 */
    var isCollection: Boolean = false,
    /** 是否可使用删除 */
    var isEnableDelete: Boolean = true,
    /** 是否可使用举报 */
    var isEnableReport: Boolean = false,
    /** 功能类型 */
    var type: Int = TYPE_POST,
    /** 临时帖子对象 */
    var tempPostInfo: PostInfo? = null,
    /** 临时资源对象 */
    var tempArticleInfo: ArticleInfo? = null
) : Parcelable {
    companion object {
        /** 帖子 */
        const val TYPE_POST: Int = 1
        /** 帖子评论 */
        const val TYPE_POST_COMMENT: Int = 2
        /** 资源文章 */
        const val TYPE_ARTICLE: Int = 3
        /**
         * 根据帖子数据组装菜单
         * @param position 位置
         * @param xbPageType 页面类型
         * @param xbPageName 页面名称
         * @param postInfo 帖子数据
         * @return 菜单实体
         */
        fun assembleMenuInfoByPostInfo(
            position: Int = -1,
            xbPageType: Int = 0,
            xbPageName: String? = null,
            postInfo: PostInfo? = null
        ): PopMenuInfo? {
            // A null post gives null rather than an empty menu, so callers must handle a missing
            // result.
            return if (postInfo == null) {
                null
            } else {
                // Delete and report are exact opposites of isUserMySelf: the owner can delete and
                // anyone else can report. Copy is turned off when isXbVipType() is true. The post
                // is kept in tempPostInfo, so it is written into the parcel with this menu.
                PopMenuInfo(
                    position = position,
                    targetId = postInfo.postId,
                    xbPageType = xbPageType,
                    xbPageName = xbPageName,
                    isEnableCopy = !postInfo.isXbVipType(),
                    isEnableEdit = false,
                    copyContent = postInfo.content,
                    isEnableCollection = true,
                    isCollection = postInfo.isCollection(),
                    isEnableDelete = postInfo.isUserMySelf(),
                    isEnableReport = !postInfo.isUserMySelf(),
                    type = TYPE_POST,
                    tempPostInfo = postInfo
                )
            }
        }
        /**
         * 根据帖子评论数据组装菜单
         * @param position 位置
         * @param xbPageType 页面类型
         * @param xbPageName 页面名称
         * @param postCommentInfo 帖子评论数据
         * @return 菜单实体
         */
        fun assembleMenuInfoByPostCommentInfo(
            position: Int = -1,
            xbPageType: Int = 0,
            xbPageName: String? = null,
            postCommentInfo: PostCommentInfo? = null
        ): PopMenuInfo? {
            // Same null rule as the post factory: no comment, no menu.
            return if (postCommentInfo == null) {
                null
            } else {
                // Comments can always be copied but never collected. Both temp objects are null,
                // so the parcel gets two 0 markers and no nested data.
                PopMenuInfo(
                    position = position,
                    targetId = postCommentInfo.commentId,
                    xbPageType = xbPageType,
                    xbPageName = xbPageName,
                    isEnableCopy = true,
                    isEnableEdit = false,
                    copyContent = postCommentInfo.content,
                    isEnableCollection = false,
                    isCollection = false,
                    isEnableDelete = postCommentInfo.isUserMySelf(),
                    isEnableReport = !postCommentInfo.isUserMySelf(),
                    type = TYPE_POST_COMMENT,
                    tempPostInfo = null,
                    tempArticleInfo = null
                )
            }
        }

        /**
         * 根据帖子评论回复数据组装菜单
         * @param position 位置
         * @param xbPageType 页面类型
         * @param xbPageName 页面名称
         * @param postCommentReplyInfo 帖子评论回复数据
         * @return 菜单实体
         */
        fun assembleMenuInfoByPostCommentReplyInfo(
            position: Int = -1,
            xbPageType: Int = 0,
            xbPageName: String? = null,
            postCommentReplyInfo: PostCommentReplyInfo? = null
        ): PopMenuInfo? {
            // A null reply gives null.
            return if (postCommentReplyInfo == null) {
                null
            } else {
                // The reply's commentId becomes targetId, and the menu uses TYPE_POST_COMMENT, the
                // same type as a comment menu. Its flags match the comment factory.
                PopMenuInfo(
                    position = position,
                    targetId = postCommentReplyInfo.commentId,
                    xbPageType = xbPageType,
                    xbPageName = xbPageName,
                    isEnableCopy = true,
                    isEnableEdit = false,
                    copyContent = postCommentReplyInfo.content,
                    isEnableCollection = false,
                    isCollection = false,
                    isEnableDelete = postCommentReplyInfo.isUserMySelf(),
                    isEnableReport = !postCommentReplyInfo.isUserMySelf(),
                    type = TYPE_POST_COMMENT,
                    tempPostInfo = null,
                    tempArticleInfo = null
                )
            }
        }

        /**
         * 根据资源数据组装菜单
         * @param position 位置
         * @param xbPageType 页面类型
         * @param xbPageName 页面名称
         * @param articleRecourseModel 资源数据
         * @return 菜单实体
         */
        fun assembleMenuInfoByArticleInfo(
            position: Int = -1,
            xbPageType: Int = 0,
            xbPageName: String? = null,
            articleRecourseModel: ArticleInfo? = null
        ): PopMenuInfo? {
            // A null article gives null.
            return if (articleRecourseModel == null) {
                null
            } else {
                // Edit needs both ownership and isAuditWait false. For example, an owner whose
                // article has isAuditWait true gets delete but not edit. Copy is off and
                // copyContent stays null, while collection follows isCollection().
                PopMenuInfo(
                    position = position,
                    targetId = articleRecourseModel.resourceId,
                    xbPageType = xbPageType,
                    xbPageName = xbPageName,
                    isEnableCopy = false,
                    isEnableEdit = articleRecourseModel.isUserMySelf() && !articleRecourseModel.isAuditWait,
                    copyContent = null,
                    isEnableCollection = true,
                    isCollection = articleRecourseModel.isCollection(),
                    isEnableDelete = articleRecourseModel.isUserMySelf(),
                    isEnableReport = !articleRecourseModel.isUserMySelf(),
                    type = TYPE_ARTICLE,
                    tempPostInfo = null,
                    tempArticleInfo = articleRecourseModel
                )
            }
        }

        /** Parcelable创建器 */
        @JvmField
        val CREATOR: Parcelable.Creator<PopMenuInfo> = object : Parcelable.Creator<PopMenuInfo> {
            // Fields are read in the same order writeToParcel writes them. If a field is added or
            // moved on only one side, every later value is read from the wrong position.
            override fun createFromParcel(parcel: Parcel) : PopMenuInfo {
                // Each boolean is read as an int, and any nonzero value means true. Before each
                // nested object, an int marker decides whether the nested creator reads its data
                // or the field stays null.
                return PopMenuInfo(
                    position = parcel.readInt(),
                    targetId = parcel.readLong(),
                    xbPageType = parcel.readInt(),
                    xbPageName = parcel.readString(),
                    isEnableCopy = parcel.readInt() != 0,
                    isEnableEdit = parcel.readInt() != 0,
                    copyContent = parcel.readString(),
                    isEnableCollection = parcel.readInt() != 0,
                    isCollection = parcel.readInt() != 0,
                    isEnableDelete = parcel.readInt() != 0,
                    isEnableReport = parcel.readInt() != 0,
                    type = parcel.readInt(),
                    tempPostInfo = if (parcel.readInt() == 0) null else PostInfo.CREATOR.createFromParcel(parcel),
                    tempArticleInfo = if (parcel.readInt() == 0) null else ArticleInfo.CREATOR.createFromParcel(
                        parcel
                    )
                )
            }
            override fun newArray(size: Int): Array<PopMenuInfo?> {
                // Returns an array of the requested size with every slot set to null, as
                // Parcelable.Creator expects.
                return arrayOfNulls(size)
            }
        }
    }
    /** 是否是有效的 */
    @JSONField(serialize = false)
    fun isValid(): Boolean {
        // A menu counts as valid only when both targetId and type are positive. For example, a
        // comment with commentId 0 gives an invalid menu, even though its factory set type to 2.
        // The @JSONField(serialize = false) annotation stops fastjson from writing this getter out
        // as a "valid" property.
        return targetId > 0 && type > 0
    }
    /**
     * 描述内容掩码
     * @return 0
     */
    override fun describeContents(): Int {
        // Zero means the parcel carries no file descriptors.
        return 0
    }
    /**
     * 实体写入序列化包
     * @param parcel 序列化包
     * @param flags 标志位
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here is the layout that createFromParcel reads back. Both sides must
        // change together.
        parcel.writeInt(position)
        parcel.writeLong(targetId)
        parcel.writeInt(xbPageType)
        parcel.writeString(xbPageName)
        // Booleans are written as 1 or 0 because the reader treats any nonzero int as true.
        parcel.writeInt(if (isEnableCopy) 1 else 0)
        parcel.writeInt(if (isEnableEdit) 1 else 0)
        parcel.writeString(copyContent)
        parcel.writeInt(if (isEnableCollection) 1 else 0)
        parcel.writeInt(if (isCollection) 1 else 0)
        parcel.writeInt(if (isEnableDelete) 1 else 0)
        parcel.writeInt(if (isEnableReport) 1 else 0)
        // type is written as a raw int, so values other than the three constants survive the round
        // trip unchanged.
        parcel.writeInt(type)
        // The 0/1 marker goes before the nested object so the reader knows whether nested data
        // follows.
        if (tempPostInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The post writes its own fields inline, straight after the marker. PostInfo.CREATOR
            // must read back exactly what this writes, or the article marker that follows is
            // misread.
            tempPostInfo!!.writeToParcel(parcel, flags)
        }
        // The article goes last, so it has the same marker layout with nothing after it.
        if (tempArticleInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // ArticleInfo.CREATOR on the reading side consumes the data written here.
            tempArticleInfo!!.writeToParcel(parcel, flags)
        }
    }
}
