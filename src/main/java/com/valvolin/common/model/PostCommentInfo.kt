/*
 * Holds one post comment with its replies, like state and author, and passes it between Android
 * components through Parcelable or Serializable. The private parcel constructor and writeToParcel
 * must handle the fields in the same order. Each of them puts an int flag before the nullable
 * reply list and before the user. The methods marked for fastjson to skip work out the deleted,
 * liked and own-comment state, and reversePraise flips the like in place.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.user_export.XbUserManager
import java.io.Serializable

/**
 * 帖子评论信息
 */
data class PostCommentInfo(
    var postId: Long = 0,
    var commentId: Long = 0,
    var status: Int = 0,
    var content: String? = null,
    var commentReplyList: MutableList<PostCommentReplyInfo>? = null,
    var likeCount: Int = 0,
    var likeStatus: Int = 0,
    var createdAt: Long = 0,
    var createdTimeText: String? = null,
    var userInfo: XbUser? = null

) : Parcelable, Serializable {
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) {
            PostCommentReplyInfo.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else XbUser.CREATOR.createFromParcel(parcel)
    ) {
    }


    /**
     * Marking these as not serialized keeps fastjson from writing the derived is-getters as extra
     * JSON properties.
     */
    @JSONField(serialize = false)
    fun isCommentDelete(): Boolean = POST_COMMENT_STATUS_DELETE == status

    @JSONField(serialize = false)
    fun isLiked(): Boolean = 1 == likeStatus

    @JSONField(serialize = false)
    fun isUserMySelf(): Boolean {
        var isCurUser = false
        if (XbUserManager.isLogin()) {
            val userId = userInfo?.userId
            val curUserId = XbUserManager.getUserId()
            // The author id must not be null and must equal the current id, so a logged-out user
            // is never the author.
            isCurUser = userId != null && userId == curUserId
        }
        return isCurUser
    }

    @JSONField(serialize = false)
    fun reversePraise() {
        // For example, likeStatus 0 with likeCount 3 becomes 1 and 4, and toggling again gives 0
        // and 3.
        likeStatus = if (isLiked()) 0 else 1
        // This tests the status that was just flipped, not the old one.
        if (isLiked()) {
            likeCount += 1
        } else {
            likeCount -= 1
        }
        // Un-liking when likeCount is already 0 would give -1, so the count is clamped back to 0.
        if (likeCount <= 0) {
            likeCount = 0
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(postId)
        parcel.writeLong(commentId)
        parcel.writeInt(status)
        parcel.writeString(content)
        val replyList = commentReplyList
        if (replyList == null) {
            // A 0 marks a null list, and a 1 is followed by the size and the replies.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(replyList.size)
            for (info in replyList) {
                info.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(likeCount)
        parcel.writeInt(likeStatus)
        parcel.writeLong(createdAt)
        parcel.writeString(createdTimeText)
        val user = userInfo
        // The author uses the same flag scheme and is the last field that the constructor reads.
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            user.writeToParcel(parcel, flags)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        //评论状态
        //1删除 0正常
        const val POST_COMMENT_STATUS_DELETE = 1
        const val POST_COMMENT_STATUS_NORMAL = 0

        @JvmField
        val CREATOR: Parcelable.Creator<PostCommentInfo> = object : Parcelable.Creator<PostCommentInfo> {
            override fun createFromParcel(parcel: Parcel): PostCommentInfo {
                return PostCommentInfo(parcel)
            }

            override fun newArray(size: Int): Array<PostCommentInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
