/*
 * Carries a named, typed series with a colour flag and an optional list of nullable doubles across
 * an Android Parcel. writeToParcel emits the fields in a fixed order, and the CREATOR reads them
 * back in that same order. The list is encoded as a presence flag, then a count, then for each
 * element a flag followed by the double only when the element is non-null.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class IndexSpecialIndicatorSeries(
    val name:String?,
    val type:String?,
    val isColor:Boolean,
    var data:MutableList<Double?>?=null
    ):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(type)
        // The Boolean is written as int 1 or 0. Reading treats any nonzero value as true.
        dest.writeInt(if (isColor) 1 else 0)
        data?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            // Example: data [1.5, null] writes 1, 2, 1, 1.5, 0 after name, type and isColor.
            it.forEach {d->
                if(d!=null){
                    dest.writeInt(1)
                    dest.writeDouble(d)
                }else{
                    dest.writeInt(0)
                }
            }
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<IndexSpecialIndicatorSeries> {
        override fun createFromParcel(parcel: Parcel): IndexSpecialIndicatorSeries {
            return IndexSpecialIndicatorSeries(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if(parcel.readInt() != 0) {
                    // The count sizes the ArrayList up front. Each slot then reads its own flag,
                    // so null entries keep their positions.
                    parcel.readInt().let { count ->
                        ArrayList<Double?>(count).apply {
                            repeat(count){
                                if(parcel.readInt() == 0)
                                    add(null)
                                else
                                    add(parcel.readDouble())
                            }
                        }
                    }
                }else{
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<IndexSpecialIndicatorSeries?> {
            return arrayOfNulls(size)
        }
    }
}
