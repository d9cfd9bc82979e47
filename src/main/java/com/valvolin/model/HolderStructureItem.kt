/*
 * Moves one holder row across Android Parcels. The row's strings are written directly with
 * writeString. Its nullable numbers are written as a flag int followed by the value. The CREATOR
 * reads the same sequence back into a new instance. HolderStructure reads and writes these rows
 * back to back inside its own parcel data, so the field order here also fixes the layout of that
 * parent.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class HolderStructureItem(val reportPeriodStr: String?, val reportPeriod: Long?, val reportYear: Long?, val name: String?, val ratio: Double?, val ratioRise: Double?) : Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(reportPeriodStr)
        // For example, a ratio of 0.25 writes 1 and then 0.25, while a null ratio writes only 0;
        // reading the value without checking the flag would shift every later field.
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
        // writeString stores null on its own, so name needs no extra flag and is read back with a
        // plain readString.
        out.writeString(name)
        if (ratio == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(ratio)
        }
        if (ratioRise == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(ratioRise)
        }
    }
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<HolderStructureItem> {
            override fun createFromParcel(parcel: Parcel): HolderStructureItem {
                return HolderStructureItem(
                    parcel.readString(),
                    if (parcel.readInt() == 0) { null } else { parcel.readLong() },
                    if (parcel.readInt() == 0) { null } else { parcel.readLong() },
                    parcel.readString(),
                    if (parcel.readInt() == 0) { null } else { parcel.readDouble() },
                    if (parcel.readInt() == 0) { null } else { parcel.readDouble() }
                )
            }
            override fun newArray(size: Int): Array<HolderStructureItem?> { return arrayOfNulls(size) }
        }
    }
}
