/*
 * Describes a display tag with an id, a name, several image and icon addresses, a type and two
 * colour strings, and parcels all nine fields in one fixed order. The type decides how a user's
 * tap is treated, using the TYPE_ constants in the companion object, and defaults to TYPE_NORMAL.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class EventDisplayTagModel(
    var id: Long = 0,
    var name: String? = null,//名字
    var imageUrl: String? = null,//图片地址
    var icon: String? = null,//图标地址
    var shareIcon: String? = null,//分享用的icon
    var type: Int = TYPE_NORMAL,
    var color: String? = null,
    var bgColor: String? = null,
    var shareImageUrl: String? = null
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order is the contract with createFromParcel. id and type are non-null primitives,
     * so unlike a nullable Int they need no presence flag, and writeString handles the nullable
     * strings directly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeString(imageUrl)
        out.writeString(icon)
        out.writeString(shareIcon)
        out.writeInt(type)
        out.writeString(color)
        out.writeString(bgColor)
        out.writeString(shareImageUrl)
    }

    companion object {
        const val TYPE_NORMAL = 0//用户点击不用处理
        const val TYPE_CHOOSE = 1//用户点击要选择
        const val TYPE_XB = 2//自有内容

        @JvmField
        val CREATOR: Parcelable.Creator<EventDisplayTagModel> =
            object : Parcelable.Creator<EventDisplayTagModel> {

                // Reads the values by position straight into the constructor, so the argument
                // order must mirror writeToParcel exactly.
                override fun createFromParcel(parcel: Parcel): EventDisplayTagModel {
                    return EventDisplayTagModel(
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<EventDisplayTagModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
