/*
 * Parcels the AI chat header's slogan and content as two nullable strings. They are written in
 * that order and read back by CREATOR in the same order, which the positional constructor call
 * depends on.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class AiChatConfigHeaderModel(
    var slogan: String? = null,
    var content: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(slogan)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AiChatConfigHeaderModel> {
        override fun createFromParcel(parcel: Parcel): AiChatConfigHeaderModel {
            return AiChatConfigHeaderModel(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<AiChatConfigHeaderModel?> {
            return arrayOfNulls(size)
        }
    }

}
