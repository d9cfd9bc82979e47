/*
 * Carries a high amount, a low amount and a year limit, each optional, plus a time limit, and
 * parcels them. Each nullable double is preceded by an int marker, 0 when absent and 1 when the
 * value follows, and the long timeLimit goes last. Reading mirrors writing field by field, so
 * adding or reordering a field needs matching changes on both sides.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class HsYearItem(
    val amtHigh: Double?,
    val amtLow: Double?,
    val yearLimit: Double?,
    val timeLimit: Long,
) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, amtHigh 3.5 with amtLow and yearLimit null writes 1, 3.5, 0, 0, then timeLimit.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (amtHigh == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeDouble(amtHigh)
        }
        if (amtLow == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeDouble(amtLow)
        }
        if (yearLimit == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeDouble(yearLimit)
        }
        dest.writeLong(timeLimit)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HsYearItem> {
            override fun createFromParcel(source: Parcel): HsYearItem {

                var amtHigh: Double? = null
                amtHigh = if (source.readInt() == 0){
                    null
                }else{
                    source.readDouble()
                }

                var amtLow: Double? = null
                amtLow = if (source.readInt() == 0){
                    null
                }else{
                    source.readDouble()
                }

                var yearLimit: Double? = null
                yearLimit = if (source.readInt() == 0){
                    null
                }else{
                    source.readDouble()
                }

                // The time limit is read only after all three optional doubles, matching its place
                // at the end of writeToParcel.
                val timeLimit: Long = source.readLong()
                return HsYearItem(amtHigh, amtLow, yearLimit, timeLimit)
            }

            override fun newArray(size: Int): Array<HsYearItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
