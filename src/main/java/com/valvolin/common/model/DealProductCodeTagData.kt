/*
 * Holds a tag's nullable text and color and writes them to a Parcel as two strings, text first.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class DealProductCodeTagData(
    var text: String? = null,
    var color: String? = null
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }



    /**
     * Reads text then color, mirroring writeToParcel; DealProductNormalDataInfo calls this
     * directly for each nested tag.
     */
    companion object CREATOR : Parcelable.Creator<DealProductCodeTagData> {
        override fun createFromParcel(parcel: Parcel): DealProductCodeTagData {
            return DealProductCodeTagData(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DealProductCodeTagData?> {
            return arrayOfNulls(size)
        }
    }
}
