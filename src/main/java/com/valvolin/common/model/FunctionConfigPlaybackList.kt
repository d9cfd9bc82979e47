/*
 * Wraps a nullable show flag, true by default, and passes it through a Parcel with writeToParcel
 * and the CREATOR companion, which must read ints in the order they were written.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class FunctionConfigPlaybackList(
        //回放列表
        var isShow: Boolean? = true
): Parcelable {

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

    companion object CREATOR : Parcelable.Creator<FunctionConfigPlaybackList> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigPlaybackList {
            return FunctionConfigPlaybackList(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigPlaybackList?> {
            return arrayOfNulls(size)
        }
    }
}
