/*
 * Carries the list of clarity options and a nullable display flag through a Parcel, writing the
 * list before the flag; createFromParcel must read them back in the same order or the flag would
 * be parsed from list data.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @Package:     com.valvolin.common.model
 * 文件描述：   清晰度
 */
data class FunctionConfigClarity(var clarityMap: List<String>? = null,
                            var isShow: Boolean? = true): Parcelable {
    companion object CREATOR : Parcelable.Creator<FunctionConfigClarity> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigClarity {
            return FunctionConfigClarity(
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<FunctionConfigClarity?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each entry goes out as a string; a null list becomes length -1 and reads back as null.
        parcel.writeStringList(clarityMap)
        // presence flag, then the value
        val show = isShow
        if (show == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (show) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
