/*
 * Describes a related item of a rating, with a numeric type and its display name, a link, a title
 * and a timestamp, and makes it Parcelable. isLiveType is the only check on the type, and its
 * JSONField annotation stops fastjson from writing it out as a serialized property.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class RatingRelatedModel constructor(
        var type: Int = 0,
        var typeName: String? = null,
        var link: String? = null,
        //标题
        var title: String? = null,
        //时间戳
        var timestamp: Long = 0,
        var timestampStr: String? = null
) : Parcelable {

    @JSONField(serialize = false)
    fun isLiveType(): Boolean {
        // Only type 1 counts as live; the default 0 and every other value return false.
        return type == TYPE_LIVE
    }

    /**
     * This write order must match the constructor argument order in createFromParcel: an int,
     * three strings, a long, then a string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(typeName)
        parcel.writeString(link)
        parcel.writeString(title)
        parcel.writeLong(timestamp)
        parcel.writeString(timestampStr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RatingRelatedModel> {
            override fun createFromParcel(parcel: Parcel): RatingRelatedModel {
                return RatingRelatedModel(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<RatingRelatedModel?> {
                return arrayOfNulls(size)
            }
        }
        const val TYPE_LIVE = 1
    }
}
