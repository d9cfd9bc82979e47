/*
 * Carries the barrage common phrases list and a nullable display flag through a Parcel. The list
 * is written first, then the flag as a presence int and optional 0/1 value; createFromParcel reads
 * them back in that same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @Package:     com.valvolin.common.model
 * 文件描述：   弹幕常用语
 */

data class FunctionConfigBarrageCommonWords(var text: List<String>? = null,
                                       var isShow: Boolean? = true
): Parcelable{
    companion object CREATOR : Parcelable.Creator<FunctionConfigBarrageCommonWords> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigBarrageCommonWords {
            return FunctionConfigBarrageCommonWords(
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<FunctionConfigBarrageCommonWords?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written with length -1, which createStringArrayList turns back into null
        // rather than an empty list.
        parcel.writeStringList(text)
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
