/*
 * Carries one nullable display flag for the answer feature and writes it to a Parcel as a presence
 * int followed, when not null, by a 0/1 value.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @Package:     com.valvolin.common.model
 */
data class FunctionConfigAnswer(var isShow: Boolean? = false) : Parcelable {
    /**
     * Named CREATOR, so the companion object itself serves as the static field Android looks up to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FunctionConfigAnswer> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigAnswer {
            return FunctionConfigAnswer(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigAnswer?> {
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
