/*
 * Holds an optional list of nullable long values and moves it through an Android Parcel. The
 * encoding is a presence flag, then the element count, then for each element either 0 for null or
 * 1 followed by the long. createFromParcel walks the same layout back.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class IndexSpecialIndicatorXaxis(
    var data:MutableList<Long?>? = null
    ):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        data?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            // Example: [100, null, 7] writes 1, 3, 1, 100, 0, 1, 7.
            it.forEach {d->
                if(d==null){
                    dest.writeInt(0)
                }else{
                    dest.writeInt(1)
                    dest.writeLong(d)
                }
            }
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<IndexSpecialIndicatorXaxis> {
        override fun createFromParcel(parcel: Parcel): IndexSpecialIndicatorXaxis {
            return IndexSpecialIndicatorXaxis(
                if(parcel.readInt() != 0) {
                    // A null list reads back as null. An empty list writes 1 and 0, so it reads
                    // back as an empty ArrayList.
                    parcel.readInt().let { count ->
                        ArrayList<Long?>(count).apply {
                            repeat(count){
                                if(parcel.readInt() == 0)
                                    add(null)
                                else
                                    add(parcel.readLong())
                            }
                        }
                    }
                }else{
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<IndexSpecialIndicatorXaxis?> {
            return arrayOfNulls(size)
        }
    }
}
