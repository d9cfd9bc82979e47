/*
 * Holds the text, picture URL and nullable button flag of a QR-code config and flattens them into
 * an Android Parcel so the config can pass between components; createFromParcel must read fields
 * in exactly the order writeToParcel writes them.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class FunctionConfigQrCode(
    var btnText: String? = "联系班班",
    var discountsPicUrl: String? = null,
    var isShowBtn: Boolean? = true
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(btnText)
        parcel.writeString(discountsPicUrl)
        // A null flag is written as a single 0, otherwise 1 followed by the value
        if (isShowBtn == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isShowBtn == true) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FunctionConfigQrCode> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigQrCode {
            // Reads both strings, then the flag: ints 1,0 give false, while a lone 0 gives null
            // and no second int is read.
            return FunctionConfigQrCode(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigQrCode?> {
            return arrayOfNulls(size)
        }
    }
}
