/*
 * Describes a message event: who triggered it, who receives it, its text and the target it points
 * at. It can move between components either as a Parcel or through Java serialization.
 * writeToParcel emits the nine fields in constructor order and CREATOR reads them back in that
 * same order. Objects and boxed numbers each get a leading 0/1 presence int, while strings rely on
 * writeString and readString to carry null themselves.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 消息bean
 */
data class MessageBean(
    /**
     * 触发消息的用户
     */
    var triggerUser: XbUser? = null,
    /**
     * 接收消息的用户
     */
    var receiverUser: ReceiverUserBean? = null,

    /**
     * 消息内容
     */
    var content: String? = null,
    /**
     * 触发消息的动作
     */
    var action: Int? = -1,
    /**
     * 触发消息的类型
     */
    var targetType: Int? = -1,
    /**
     * 触发消息的类型的标题
     */
    var targetTitle: String? = null,
    /**
     * 触发消息的类型的图片
     */
    var targetImg: String? = null,
    /**
     * 触发消息的目标ID
     */
    var targetId: Long? = 0,
    /**
     * 触发消息的跳转链接
     */
    var redirectUrl: String? = null,
) : Parcelable,Serializable {

    override fun describeContents() = 0

    /**
     * The body runs inside with(dest), so the bare writeString calls and the explicit dest calls
     * target the same Parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (triggerUser == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            triggerUser!!.writeToParcel(this, flags)
        }
        if (receiverUser == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            receiverUser!!.writeToParcel(this, flags)
        }
        writeString(content)
        if (action == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // For action = 5 the Parcel gets 1 then 5, while a null action gets only 0, so a null
            // action is read back as null rather than as the -1 default.
            dest.writeInt(action!!)
        }
        if (targetType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(targetType!!)
        }
        writeString(targetTitle)
        writeString(targetImg)
        if (targetId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The flag is an int but the value is a long, so the reader must call readLong after
            // its readInt here to stay aligned.
            dest.writeLong(targetId!!)
        }
        writeString(redirectUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageBean> = object : Parcelable.Creator<MessageBean> {
            override fun createFromParcel(source: Parcel): MessageBean =
                MessageBean(
                    if (source.readInt() == 0) null else XbUser.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else ReceiverUserBean.CREATOR.createFromParcel(source),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readLong(),
                    source.readString()
                )

            override fun newArray(size: Int): Array<MessageBean?> =
                arrayOfNulls(size)
        }
    }
}
