/*
 * Carries a symbol, names, text, a link and three optional Double values, and writes itself to and
 * rebuilds itself from an Android Parcel. writeToParcel and CREATOR.createFromParcel must visit
 * the fields in the same order: four strings, then three flagged doubles, then link.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class StockConceptResult(
    var symbol: String? = null,
    var displayCode: String? = null,
    var name: String? = null,
    var content: String? = null,
    var currentvar: Double? = null,
    var chgvar: Double? = null,
    var chgPercentOriginal: Double? = null,
    var link: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(symbol)
        parcel.writeString(displayCode)
        parcel.writeString(name)
        parcel.writeString(content)
        // Each nullable Double is written as an Int flag and, only when present, the value; for
        // example currentvar=null and chgvar=2.5 write 0, then 1 and 2.5, so the reader skips the
        // double for the first.
        currentvar.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }
        chgvar.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }
        chgPercentOriginal.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }
        // link is written last because createFromParcel reads it after the three flagged doubles;
        // changing the order on only one side shifts every later read.
        parcel.writeString(link)
    }

    /**
     * Returns 0, meaning the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StockConceptResult> {
            // Arguments are read in constructor parameter order, which must match the write order
            // in writeToParcel.
            override fun createFromParcel(parcel: Parcel): StockConceptResult {
                // Nullable doubles are preceded by a presence flag (0 = null)
                return StockConceptResult(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<StockConceptResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
