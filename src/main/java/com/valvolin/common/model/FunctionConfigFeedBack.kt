/*
 * Carries the feedback feature's nullable display flag across a Parcel as a presence int and, when
 * not null, a 0/1 value.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @Package:     com.valvolin.common.model
 */
data class FunctionConfigFeedBack(
    var isShow: Boolean? = true
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<FunctionConfigFeedBack> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigFeedBack {
            // Example: isShow=true is written as 1,1 and read back as true; isShow=null is written
            // as 0 alone and read back as null.
            return FunctionConfigFeedBack(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigFeedBack?> {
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
        // No file descriptors are written, so no content flags are reported.
        return 0
    }
}
