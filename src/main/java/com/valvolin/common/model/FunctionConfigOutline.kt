/*
 * Wraps a nullable show flag that defaults to false when built without arguments, and carries it
 * through a Parcel as one int for null or two ints otherwise.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class FunctionConfigOutline(
        var isShow: Boolean? = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // null is written as a single 0; otherwise a 1 marker followed by the value
        parcel.writeInt(isShow?.let { isShow ->
            parcel.writeInt(1)
            if (isShow) 1 else 0

        } ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FunctionConfigOutline> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigOutline {
            return FunctionConfigOutline(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigOutline?> {
            return arrayOfNulls(size)
        }
    }
}
