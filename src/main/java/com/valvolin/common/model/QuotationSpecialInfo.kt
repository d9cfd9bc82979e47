/*
 * Holds one quotation item (text, link, timestamps and two flags) and supports both Android
 * parceling and Java serialization. writeToParcel and CREATOR must agree exactly on field order
 * and types, because a Parcel stores values by position, not by name.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class QuotationSpecialInfo @JvmOverloads constructor(
    var content: String? = null,
    var contentUrl: String? = null,
    var dayTime: Long = 0L,
    var focusFlag: Boolean = false,
    var newsId: Long = 0L,
    var time: Long = 0L,
    var isUnfold: Boolean = false
) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuotationSpecialInfo> = object : Parcelable.Creator<QuotationSpecialInfo> {
            // Reads values in the same order writeToParcel writes them; if only one side is
            // reordered, every later value is misread.
            override fun createFromParcel(parcel: Parcel): QuotationSpecialInfo = QuotationSpecialInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<QuotationSpecialInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(content)
        out.writeString(contentUrl)
        out.writeLong(dayTime)
        // Flags are stored as the int 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (focusFlag) 1 else 0)
        out.writeLong(newsId)
        out.writeLong(time)
        out.writeInt(if (isUnfold) 1 else 0)
    }
}
