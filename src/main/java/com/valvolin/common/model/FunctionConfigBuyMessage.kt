/*
 * Wraps the purchase message display flag and parcels it as a presence int plus, when set, a 0/1
 * value, so null, true and false all survive the round trip.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @Package:     com.valvolin.common.model
 * 文件描述：   购买消息
 */
data class FunctionConfigBuyMessage(
    var isShow: Boolean? = true
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<FunctionConfigBuyMessage> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigBuyMessage {
            // A leading 0 yields null without reading further; a leading 1 makes the next int
            // decide true or false.
            return FunctionConfigBuyMessage(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigBuyMessage?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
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
