/*
 * Carries a reload button's label and nullable visibility flag through an Android Parcel;
 * writeToParcel and createFromParcel share one field order, with the string first and the flag
 * second.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class FunctionConfigReload(
    var text: String? = "刷新",
    var isShow: Boolean? = true
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        // A null flag is written as a single 0, otherwise 1 followed by the value
        if (isShow == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isShow == true) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FunctionConfigReload> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigReload {
            // The first int is a presence marker, and only when it is nonzero is a second int
            // read, so the ints 1,1 become true.
            return FunctionConfigReload(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigReload?> {
            return arrayOfNulls(size)
        }
    }
}
