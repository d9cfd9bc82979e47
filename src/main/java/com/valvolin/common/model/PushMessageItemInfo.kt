/*
 * Holds one push-notification record (message and push ids, triggering and receiving user, target
 * type, action, nested message and timestamps) that can be passed between Android components as a
 * Parcelable and is also marked Serializable. writeToParcel writes the fields in a fixed order,
 * and CREATOR.createFromParcel reads them back in that same order. Each nullable non-String field
 * is written as an int flag (0 for null, 1 for present) followed by its value when present.
 * Strings need no flag because writeString and readString handle null themselves.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class PushMessageItemInfo @JvmOverloads constructor(
    //消息id
    var id: Long = 0L,
    //触发消息人的id
    var triggerUserId: Long = 0L,
    //触发消息人的uuid
    var triggerUuid: String? = null,
    //targetType：触发动作的目标类型，见TARGET_TYPE_*，未知则-1
    var targetType: Int? = -1,
    //触发时间
    var triggerAt: Long? = 0L,
    //消息接收人的id
    var receiveUserId: Long? = 0L,
    //消息接收人的uuid
    var receiveUuid: String?= null,
    //action:触发的动作，见ACTION_TYPE_*，未知则-1
    var action: Int? = -1,
    var message: MessageBean? = null,
    var createdAt: Long? = 0L,
    var updatedAt: Long? = 0L,
    //pushType:推送类型
    var pushType: Int? = -1,
    //pushId:推送消息id
    var pushId: Long? = 0L
) : Parcelable, Serializable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushMessageItemInfo> = object : Parcelable.Creator<PushMessageItemInfo> {
            // Kotlin evaluates arguments left to right, so each flag is read just before its
            // value. For example, a null targetType was written as a lone 0, so the reader gets 0,
            // yields null and reads no value. Reordering any argument here or any write below
            // shifts every later field.
            override fun createFromParcel(parcel: Parcel): PushMessageItemInfo {
                return PushMessageItemInfo(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else MessageBean.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            // Returns an array with every slot null, for the platform to fill.
            override fun newArray(size: Int): Array<PushMessageItemInfo?> {
                return arrayOfNulls(size)
            }
        }

        //消息目标类型名 帖子
        const val TARGET_TYPE_POST = 1
        //资讯
        const val TARGET_TYPE_ARTICLE = 6
        //评论
        const val TARGET_TYPE_COMMENT = 2
        //问题
        const val TARGET_TYPE_QUESTION = 3
        //回答
        const val TARGET_TYPE_ANSWER = 4
        //自己
        const val TARGET_TYPE_MYSELF = 5

        //点赞
        const val ACTION_TYPE_PRAISE = 1
        //评论
        const val ACTION_TYPE_COMMENT = 2
        //回答
        const val ACTION_TYPE_ANSWER = 3
        //关注
        const val ACTION_TYPE_ATTENTION = 4
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(triggerUserId)
        dest.writeString(triggerUuid)
        // A `var` property cannot be smart-cast after the null check, hence the explicit `as Int`
        // below.
        if (targetType == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(targetType as Int)
        }

        if (triggerAt == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeLong(triggerAt as Long)
        }

        if (receiveUserId == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeLong(receiveUserId as Long)
        }

        dest.writeString(receiveUuid)

        if (action == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(action as Int)
        }

        // The nested message is written inline with its own layout, so it must match what
        // MessageBean.CREATOR reads.
        if (message == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            message!!.writeToParcel(dest,flags)
        }

        if (createdAt == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeLong(createdAt as Long)
        }

        if (updatedAt == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeLong(updatedAt as Long)
        }

        if (pushType == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(pushType as Int)
        }

        if (pushId == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeLong(pushId as Long)
        }
    }
}
