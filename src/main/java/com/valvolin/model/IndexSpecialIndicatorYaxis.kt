/*
 * Wraps one optional series and parcels it with a presence flag. When the series is set, writing
 * delegates to the series' own writeToParcel, and createFromParcel mirrors this by reading the
 * flag and then calling the series CREATOR.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class IndexSpecialIndicatorYaxis(
    var series:IndexSpecialIndicatorSeries? = null
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        series?.let {
            dest.writeInt(1)
            it.writeToParcel(dest,flags)
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<IndexSpecialIndicatorYaxis> {
        override fun createFromParcel(parcel: Parcel): IndexSpecialIndicatorYaxis {
            return IndexSpecialIndicatorYaxis(
                if(parcel.readInt() != 0) {
                    IndexSpecialIndicatorSeries.createFromParcel(parcel)
                }else{
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<IndexSpecialIndicatorYaxis?> {
            return arrayOfNulls(size)
        }
    }
}
