/*
 * Holds an optional list of Range, a total and an optional list of MinuteItem, and makes them
 * Parcelable. Both lists use the same layout: a presence int, 0 for null, then the size, then each
 * element's own record. The total int sits between the two lists. The private constructor must
 * read these three parts in exactly the order writeToParcel writes them.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.valvolin.chart.model.Range

data class Minute(
    val range: List<Range>?,
    val total: Int,
    val list: List<MinuteItem>?
) : Parcelable {
    private constructor(source: Parcel) : this(
        if (source.readInt() == 0) {
            null
        } else {
            // For example, the stream 1, 3 followed by three Range records rebuilds a
            // three-element list, while a single 0 yields null.
            val count = source.readInt()
            ArrayList<Range>(count).apply {
                for (i in 0 until count) {
                    add(Range.CREATOR.createFromParcel(source))
                }
            }
        },
        source.readInt(),
        if (source.readInt() == 0) {
            null
        } else {
            val count = source.readInt()
            ArrayList<MinuteItem>(count).apply {
                for (i in 0 until count) {
                    add(MinuteItem.CREATOR.createFromParcel(source))
                }
            }
        }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (range == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // Because range is a val, Kotlin smart-casts it to non-null here, so no !! is needed.
            writeInt(range.size)
            for (item in range) {
                item.writeToParcel(this, flags)
            }
        }
        writeInt(total)
        if (list == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(list.size)
            for (item in list) {
                item.writeToParcel(this, flags)
            }
        }
        // Unit makes the with block's result match the Unit return type of writeToParcel.
        Unit
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Minute> = object : Parcelable.Creator<Minute> {
            override fun createFromParcel(source: Parcel): Minute = Minute(source)
            override fun newArray(size: Int): Array<Minute?> = arrayOfNulls(size)
        }
    }
}
