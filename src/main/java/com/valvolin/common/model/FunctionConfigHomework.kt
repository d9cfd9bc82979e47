/*
 * Holds a nullable show flag and a background picture URL, writing the flag first as one or two
 * ints and the URL string after it; the CREATOR reads them in that same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class FunctionConfigHomework(
    //作业设置
    var isShow: Boolean? = true,
    var backgroundPicUrl: String? = null,
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // null is written as a single 0; otherwise a 1 marker followed by the value
        parcel.writeInt(isShow?.let { isShow ->
            parcel.writeInt(1)
            if (isShow) 1 else 0

        } ?: 0)
        parcel.writeString(backgroundPicUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FunctionConfigHomework> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigHomework {
            return FunctionConfigHomework(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigHomework?> {
            return arrayOfNulls(size)
        }
    }
}
