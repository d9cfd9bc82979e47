/*
 * Holds one reply under a post comment and passes it between Android components through
 * Parcelable, or through Java serialization. The two target links are skipped by fastjson
 * serialization and are not parcelled either, so a reply that has been unparcelled has both links
 * null. Two helpers read state: one reports the deleted status, and one reports whether the
 * logged-in user wrote the reply. writeToParcel and CREATOR share one fixed field order, and each
 * nullable user is preceded by a 0/1 presence flag.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.valvolin.common.user_export.XbUserManager
import java.io.Serializable

/**
 * 评论的回复信息
 */
data class PostCommentReplyInfo(
    var commentId: Long = 0,
    var parentCommentId: Long = 0,
    var status: Int = 0,
    var content: String? = null,
    var createdAt: Long = 0,
    var createdTimeText: String? = null,
    var fromUserInfo: XbUser? = null,
    var toUserInfo: XbUser? = null
) : Parcelable, Serializable {

    //回复的目标评论
    @JSONField(serialize = false)
    var targetPostCommentInfo: PostCommentInfo? = null

    //回复的目标回复
    @JSONField(serialize = false)
    var targetPostCommentReplyInfo: PostCommentReplyInfo? = null

    //评论删除状态
    @JSONField(serialize = false)
    fun isCommentDelete(): Boolean {
        // A status of 1 means deleted; the default 0 and every other value count as not deleted.
        return status == 1
    }

    //判断当前评论是否是当前账号所有者的信息，也就是当前账号发的
    @JSONField(serialize = false)
    fun isUserMySelf(): Boolean {
        // Returns true only when a user is logged in, the sender exists, its userId is non-null
        // and that userId equals XbUserManager.getUserId(); every other path falls through to
        // false.
        if (XbUserManager.isLogin() && fromUserInfo != null) {
            fromUserInfo?.let { fromUser ->
                fromUser.userId?.let { userId ->
                    if (userId == XbUserManager.getUserId()) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * The write order must match the read order in createFromParcel exactly; any change here needs
     * the same change there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(commentId)
        parcel.writeLong(parentCommentId)
        parcel.writeInt(status)
        parcel.writeString(content)
        parcel.writeLong(createdAt)
        parcel.writeString(createdTimeText)
        // 先写入是否存在的标记，再写入用户数据
        val fromUser = fromUserInfo
        if (fromUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fromUser.writeToParcel(parcel, flags)
        }
        val toUser = toUserInfo
        if (toUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            toUser.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PostCommentReplyInfo> {
        override fun createFromParcel(parcel: Parcel): PostCommentReplyInfo {
            // Kotlin evaluates the arguments left to right, so the reads follow the write order.
            // Before each user, a flag is read and 0 gives null. For example, a null sender and a
            // present receiver were written as 0, then 1 followed by the receiver's data.
            return PostCommentReplyInfo(parcel.readLong(), parcel.readLong(), parcel.readInt(),
                parcel.readString(), parcel.readLong(), parcel.readString(),
                if (parcel.readInt() == 0) null else XbUser.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) XbUser.CREATOR.createFromParcel(parcel) else null)

        }

        override fun newArray(size: Int): Array<PostCommentReplyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
