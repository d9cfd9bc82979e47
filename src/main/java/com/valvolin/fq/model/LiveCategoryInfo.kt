/*
 * Parcelable model of a category holding a name, an icon and an id, written to and read from a
 * Parcel in that fixed field order.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class LiveCategoryInfo (
    var category: String? = null,
    var icon: String? = null,
    var id: Long = 0L,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.category)
        parcel.writeString(this.icon)
        parcel.writeLong(this.id)
    }

    override fun describeContents() = 0

    companion object {
            /**
             * JvmField exposes CREATOR as a real static field, which is how Android finds a
             * Parcelable's creator by name.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<LiveCategoryInfo> {
                // Reads fields in the same order writeToParcel wrote them; swapping the two string
                // reads would silently exchange category and icon.
                override fun createFromParcel(parcel: Parcel) = LiveCategoryInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                )

                override fun newArray(size: Int) = arrayOfNulls<LiveCategoryInfo>(size)
            }
        }
}
