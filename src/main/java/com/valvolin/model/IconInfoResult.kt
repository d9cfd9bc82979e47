/*
 * Moves a text string and a color string through a Parcel, with the text written first.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class IconInfoResult(val text: String, val color: String) : Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(color)
    }
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IconInfoResult> {
            override fun createFromParcel(parcel: Parcel): IconInfoResult {
                // Both fields are non-null when written, so each read is asserted with !! in the
                // same order, text then color.
                return IconInfoResult(parcel.readString()!!, parcel.readString()!!)
            }
            override fun newArray(size: Int): Array<IconInfoResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
