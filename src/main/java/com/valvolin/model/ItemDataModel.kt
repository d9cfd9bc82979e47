/*
 * Pairs a Long timestamp with a Float value and writes them into a Parcel as a long, then a float.
 * CREATOR reads them back in that same order, so reordering either side would put the wrong bits
 * into both fields.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

/**
 *<p>条目数据</p>
 */
class ItemDataModel(var timestamp: Long, var value: Float) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(timestamp)
        writeFloat(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemDataModel> = object :
            Parcelable.Creator<ItemDataModel> {
            override fun createFromParcel(source: Parcel): ItemDataModel =
                ItemDataModel(
                    source.readLong(),
                    source.readFloat()
                )

            override fun newArray(size: Int): Array<ItemDataModel?> = arrayOfNulls(size)
        }
    }
}
