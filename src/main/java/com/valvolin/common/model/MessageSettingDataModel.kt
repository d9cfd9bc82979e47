/*
 * Groups three optional MessageSettingModel values, for the app, the inbox and WeChat, and makes
 * the group Parcelable. Each slot is written as a 0 or 1 presence int. When the slot is present,
 * the nested model's own writeToParcel output follows. createFromParcel reads the slots back in
 * the same app, inbox, wechat order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 消息设置
 */
data class MessageSettingDataModel(
    /**
     * app内
     */
    var app: MessageSettingModel? = null,
    /**
     * 信箱
     */
    var inbox: MessageSettingModel? = null,
    /**
     * 微信
     */
    var wechat: MessageSettingModel? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageSettingDataModel> =
            object : Parcelable.Creator<MessageSettingDataModel> {
                override fun createFromParcel(source: Parcel): MessageSettingDataModel {
                    return MessageSettingDataModel(
                        if (source.readInt() == 0) null else parcelizeCreator(MessageSettingModel::class.java).createFromParcel(
                            source
                        ),
                        if (source.readInt() == 0) null else parcelizeCreator(MessageSettingModel::class.java).createFromParcel(
                            source
                        ),
                        if (source.readInt() == 0) null else parcelizeCreator(MessageSettingModel::class.java).createFromParcel(
                            source
                        )
                    )
                }

                override fun newArray(size: Int): Array<MessageSettingDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (app == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            app!!.writeToParcel(dest, flags)
        }
        if (inbox == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            inbox!!.writeToParcel(dest, flags)
        }
        if (wechat == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            wechat!!.writeToParcel(dest, flags)
        }
    }
}
