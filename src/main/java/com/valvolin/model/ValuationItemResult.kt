/*
 * Holds optional pb, pe and ps values with a timestamp. It writes them to a Parcel as three
 * doubles, each with a flag before it, followed by a long, and CREATOR reads them back in the same
 * order.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class ValuationItemResult(
    var pb: Double? = null,
    var pe: Double? = null,
    var ps: Double? = null,
    var timestamp: Long = 0L
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValuationItemResult> = object : Parcelable.Creator<ValuationItemResult> {
            override fun createFromParcel(source: Parcel): ValuationItemResult = ValuationItemResult(
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                source.readLong()
            )
            override fun newArray(size: Int): Array<ValuationItemResult?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (pb == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeDouble(pb!!) }
        if (pe == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeDouble(pe!!) }
        if (ps == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeDouble(ps!!) }
        // timestamp is non-nullable with a default of 0L, so it is written as a bare long with no
        // presence flag. It is always the last value read.
        dest.writeLong(timestamp)
    }
}
