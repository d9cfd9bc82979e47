/*
 * Parcels a VIP-area entry made of a title, a link and an optional sign-in redirect flag. It
 * writes the two strings, then a presence int, and only when the flag is set its value as 1 or 0.
 * The constructor reads fields back in the same order, and the companion CREATOR builds instances
 * from parcels.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class MinePageUserVipFunctionModel(
    var title: String? = null,
    var link: String? = null,
    var isRedirectSignIn: Boolean? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else (parcel.readInt() != 0)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(link)
        // For example, false is written as 1 then 0, while null is written as a single 0.
        if (isRedirectSignIn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isRedirectSignIn!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MinePageUserVipFunctionModel> {
        override fun createFromParcel(parcel: Parcel): MinePageUserVipFunctionModel {
            return MinePageUserVipFunctionModel(parcel)
        }

        override fun newArray(size: Int): Array<MinePageUserVipFunctionModel?> {
            return arrayOfNulls(size)
        }
    }
}
