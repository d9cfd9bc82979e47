/*
 * Carries an optional amount with a timestamp and parcels both. The nullable amount is written as
 * an int marker, either 1 followed by the double or just 0, and then the timestamp follows as a
 * long. createFromParcel reads them back in that order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class HsStatisticsItem(
    val amt: Double?,
    val timestamp: Long,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (amt == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeDouble(amt)
        }
        dest.writeLong(timestamp)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HsStatisticsItem> {
            override fun createFromParcel(source: Parcel): HsStatisticsItem {

                var amt: Double? = null
                // A 0 marker means no double was written, so reading one here would shift the
                // timestamp.
                amt = if (source.readInt() == 0){
                    null
                }else{
                    source.readDouble()
                }
                val timestamp: Long = source.readLong()
                return HsStatisticsItem(amt, timestamp)
            }

            override fun newArray(size: Int): Array<HsStatisticsItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
