/*
 * Lets a button's text and optional window travel through an Android Parcel. Fields are written
 * and read in one fixed order: the text, then a presence flag, then the window's own fields.
 */
package com.valvolin.fq.model

import android.os.Parcel
import android.os.Parcelable

data class ExpMemberButton(
    var text: String? = null,
    var window: ExpMemberButtonWindow? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        // A null window becomes a lone 0, and otherwise a 1 comes before its fields, so
        // createFromParcel knows whether to read them.
        window?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel,flags)
        }?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpMemberButton> {
        override fun createFromParcel(parcel: Parcel): ExpMemberButton {
            return ExpMemberButton(
                parcel.readString(),
                parcel.readInt().let {
                    if (it == 0) null
                    else ExpMemberButtonWindow.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<ExpMemberButton?> {
            return arrayOfNulls(size)
        }
    }
}
