/*
 * Lets one goods entry's display and bookkeeping fields pass through an Android Parcel.
 * writeToParcel writes the thirteen properties in constructor order, and CREATOR reads them back
 * in that same order and passes them by position to the constructor, so the two lists must stay in
 * step. Booleans travel as ints.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class StarGoodsModel(
        var assistantLink: String? = null,
        var assistantText: String? = null,
        var courseProductId: Long = 0,
        var createdAt: Long = 0,
        var deletedAt: Long = 0,
        var id: String? = null,
        var showAssistant: Boolean = false,
        var showRenewal: Boolean = false,
        var sort: Int = 0,
        var title: String? = null,
        var simpleDesc: String? = null,
        var updatedAt: Long = 0,
        var userId: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null strings are allowed here; readString on the receiving side gives the null back.
        parcel.writeString(assistantLink)
        parcel.writeString(assistantText)
        parcel.writeLong(courseProductId)
        parcel.writeLong(createdAt)
        parcel.writeLong(deletedAt)
        parcel.writeString(id)
        // Encoded as 1 or 0; on reading, any nonzero int counts as true.
        parcel.writeInt(if (showAssistant)1 else 0)
        parcel.writeInt(if (showRenewal) 1 else 0)
        parcel.writeInt(sort)
        parcel.writeString(title)
        parcel.writeString(simpleDesc)
        parcel.writeLong(updatedAt)
        parcel.writeString(userId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StarGoodsModel> = object : Parcelable.Creator<StarGoodsModel> {
            override fun createFromParcel(parcel: Parcel): StarGoodsModel {
                // Arguments are evaluated left to right, which matches the write order. Adding or
                // moving a field in only one of the two places shifts every later value into the
                // wrong property.
                return StarGoodsModel(parcel.readString(),parcel.readString(),parcel.readLong(),
                        parcel.readLong(),parcel.readLong(),parcel.readString(),
                        parcel.readInt() != 0,parcel.readInt() != 0,parcel.readInt(),
                        parcel.readString(),parcel.readString(),parcel.readLong(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<StarGoodsModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
