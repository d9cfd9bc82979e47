/*
 * Holds a nullable title and carries it through an Android Parcel as one string, which
 * writeToParcel writes and the CREATOR companion reads back in the same position.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class FunctionConfigHead(
        //标题
        var title : String? = "示例学堂"
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FunctionConfigHead> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigHead {
            // The value read, including null, replaces the default title.
            return FunctionConfigHead(
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FunctionConfigHead?> {
            return arrayOfNulls(size)
        }
    }
}
