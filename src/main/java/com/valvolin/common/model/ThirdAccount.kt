/*
 * Parcelable account entry holding a site id, an optional name and an icon resource id, so it can
 * travel between Android components.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmOverloads

data class ThirdAccount @JvmOverloads constructor(
    var siteId: Int = 0,
    var name: String? = null,
    var iconResId: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (int, string, int) must match the read order in createFromParcel exactly,
     * because a parcel has no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(siteId)
        parcel.writeString(name)
        parcel.writeInt(iconResId)
    }

    companion object CREATOR : Parcelable.Creator<ThirdAccount> {
        override fun createFromParcel(parcel: Parcel): ThirdAccount {
            // Arguments are read in constructor order, which here equals the write order.
            return ThirdAccount(parcel.readInt(), parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ThirdAccount?> {
            return arrayOfNulls(size)
        }
    }

}
