/*
 * Holds a button label and a nullable show flag, and writes them to a Parcel in a fixed order: the
 * string first, then the flag as one or two ints. The CREATOR reads them back in that same order,
 * so both sides must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class FunctionConfigHiddenMessage(
        //按钮文案
        var showBtnText : String? = null,
        //控制显示隐藏
        var isShow: Boolean? = true,
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(showBtnText)
        // null is written as a single 0; otherwise a 1 marker followed by the value
        parcel.writeInt(isShow?.let { isShow ->
            parcel.writeInt(1)
            if (isShow) 1 else 0

        } ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FunctionConfigHiddenMessage> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigHiddenMessage {
            return FunctionConfigHiddenMessage(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigHiddenMessage?> {
            return arrayOfNulls(size)
        }
    }
}
