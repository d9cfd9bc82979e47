/*
 * Carries a floating icon's image URL, link and name across a Parcel, in the same order both ways.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class FloatingIconModel(
    var imageUrl: String? = null,
    var link: String? = null,
    var name: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(link)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<FloatingIconModel> {
        override fun createFromParcel(parcel: Parcel): FloatingIconModel {
            // Each field is a nullable string read back in write order. Null passes through
            // writeString and readString, so no flags are needed.
            return FloatingIconModel(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<FloatingIconModel?> {
            return arrayOfNulls(size)
        }
    }
}
