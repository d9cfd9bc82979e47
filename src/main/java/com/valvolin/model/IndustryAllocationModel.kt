/*
 * Carries a nullable list of IndustryAllocation entries through an Android Parcel. writeToParcel
 * writes a presence flag, then the count, then each entry, and CREATOR reads that same sequence
 * back, so the two sides must change together.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

/**
 *<p>行业配置</p>
 */
data class IndustryAllocationModel(val items: List<IndustryAllocation>?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Flag 0 means a null list and nothing follows it. Flag 1 is followed by the size, so an
        // empty list writes 1 then 0 and reads back as an empty list, not null.
        if (items == null) writeInt(0) else {
            writeInt(1)
            writeInt(items.size)
            items.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IndustryAllocationModel> = object :
            Parcelable.Creator<IndustryAllocationModel> {
            override fun createFromParcel(source: Parcel): IndustryAllocationModel =
                IndustryAllocationModel(
                    if (source.readInt() == 0) null else {
                        val size = source.readInt()
                        ArrayList<IndustryAllocation>(size).apply {
                            // Each entry is read in write order from the shared parcel position,
                            // so IndustryAllocation must read exactly what it writes.
                            repeat(size) { add(IndustryAllocation.CREATOR.createFromParcel(source)) }
                        }
                    }
                )

            override fun newArray(size: Int): Array<IndustryAllocationModel?> =
                arrayOfNulls(size)
        }
    }
}
