/*
 * Carries a window's button text and image URL through an Android Parcel as two strings, written
 * and read in this order.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class ExpMemberButtonWindow(
    var buttonText: String? = null,
    var imageUrl: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonText)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ExpMemberButtonWindow> {
        /**
         * Reads the strings in the order writeToParcel wrote them; swapping them would mix up the
         * text and the URL.
         */
        override fun createFromParcel(parcel: Parcel): ExpMemberButtonWindow =
            ExpMemberButtonWindow(parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<ExpMemberButtonWindow?> = arrayOfNulls(size)
    }
}
