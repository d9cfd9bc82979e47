/*
 * Wraps an optional list of TopPosition entries and writes it to a Parcel as a presence flag, a
 * count, then each entry in order. Reading rebuilds an ArrayList from those same three parts.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class TopPositionModel(
    val items: List<TopPosition>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopPositionModel> = object : Parcelable.Creator<TopPositionModel> {
            // A flag of 0 restores a null list, which differs from an empty list: an empty list
            // writes 1 and then a size of 0.
            override fun createFromParcel(source: Parcel): TopPositionModel = TopPositionModel(
                if (source.readInt() == 0) null else ArrayList<TopPosition>().apply {
                    val size = source.readInt()
                    repeat(size) { add(TopPosition.CREATOR.createFromParcel(source)) }
                }
            )
            override fun newArray(size: Int): Array<TopPositionModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (this.items == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(this.items.size)
            this.items.forEach { it.writeToParcel(dest, flags) }
        }
    }
}
