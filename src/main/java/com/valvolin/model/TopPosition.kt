/*
 * Holds a report period label, an optional total ratio and a list of position items. It parcels
 * them in that order, with a presence flag before the ratio and a count before the items.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class TopPosition(
    val reportPeriodStr: String?,
    val totalRatio: Double?,
    val list: MutableList<TopPositionItem>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(reportPeriodStr)
        // The flag separates a null ratio from 0.0, because writeDouble cannot record null.
        if (totalRatio == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(totalRatio)
        }
        writeInt(list.size)
        list.forEach {
            it.writeToParcel(this, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<TopPosition> {
        override fun createFromParcel(parcel: Parcel): TopPosition {
            return TopPosition(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                mutableListOf<TopPositionItem>().apply {
                    // Each item reads its own fields from the shared parcel, so the item count and
                    // item layout must match what writeToParcel produced.
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        add(TopPositionItem.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<TopPosition?> {
            return arrayOfNulls(size)
        }
    }
}
