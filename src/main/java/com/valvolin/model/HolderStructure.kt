/*
 * Moves one report period's holder breakdown across Android Parcels. writeToParcel writes the
 * nullable header fields and then each HolderStructureItem, and CREATOR.createFromParcel reads
 * them back in exactly the same order. Each nullable number is written as an int flag (0 for null,
 * 1 for present) followed by the value, so writer and reader must stay in step field by field.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class HolderStructure(val reportPeriodStr: String?, val reportPeriod: Long?, val reportYear: Long?, val assetUnit: Double?, val list: List<HolderStructureItem>) : Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(reportPeriodStr)
        if (reportPeriod == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(reportPeriod)
        }
        if (reportYear == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(reportYear)
        }
        if (assetUnit == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(assetUnit)
        }
        // The count goes before the items so the reader knows how many records to rebuild, and
        // each item is written inline through its own writeToParcel.
        out.writeInt(list.size)
        for (i in list) i.writeToParcel(out, flags)
    }
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<HolderStructure> {
            override fun createFromParcel(parcel: Parcel): HolderStructure {
                return HolderStructure(
                    parcel.readString(),
                    if (parcel.readInt() == 0) { null } else { parcel.readLong() },
                    if (parcel.readInt() == 0) { null } else { parcel.readLong() },
                    if (parcel.readInt() == 0) { null } else { parcel.readDouble() },
                    parcel.readInt().let { count -> ArrayList<HolderStructureItem>(count).apply { for (i in (0 until count)) this.add(HolderStructureItem.CREATOR.createFromParcel(parcel)) } }
                )
            }
            override fun newArray(size: Int): Array<HolderStructure?> { return arrayOfNulls(size) }
        }
    }
}
