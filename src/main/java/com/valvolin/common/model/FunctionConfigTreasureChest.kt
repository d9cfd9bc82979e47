/*
 * Moves a treasure-chest entry's nullable visibility flag, icon URL and text through an Android
 * Parcel, writing and reading the flag first and the two strings after it.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class FunctionConfigTreasureChest(
    var isShow: Boolean? = false,
    var iconUrl: String? = null,
    var text: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null flag is written as a single 0, otherwise 1 followed by the value
        if (isShow == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isShow == true) 1 else 0)
        }
        // The strings follow the one or two flag ints, so the reader must consume the flag's
        // marker before it reads iconUrl.
        parcel.writeString(iconUrl)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FunctionConfigTreasureChest> {
        override fun createFromParcel(parcel: Parcel): FunctionConfigTreasureChest {
            return FunctionConfigTreasureChest(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size for the platform to fill.
         */
        override fun newArray(size: Int): Array<FunctionConfigTreasureChest?> {
            return arrayOfNulls(size)
        }
    }
}
