/*
 * Carries one nullable show flag through a Parcel as a presence marker plus a value, which the
 * CREATOR decodes back to null, true or false.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class FunctionConfigNotice(
        //公告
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

    companion object CREATOR : Parcelable.Creator<FunctionConfigNotice> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigNotice {
            return FunctionConfigNotice(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigNotice?> {
            return arrayOfNulls(size)
        }
    }
}
