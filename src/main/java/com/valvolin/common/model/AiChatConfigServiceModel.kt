/*
 * Carries one clause entry, a name and a URL, through a Parcel as two strings. createFromParcel
 * passes them by position, so the read order must stay name then URL to match writeToParcel.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class AiChatConfigServiceModel(
    var clauseName:String?=null,
    var clauseUrl:String?=null
) :Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clauseName)
        parcel.writeString(clauseUrl)
    }
    companion object CREATOR : Parcelable.Creator<AiChatConfigServiceModel> {
        override fun createFromParcel(parcel: Parcel): AiChatConfigServiceModel {
            return AiChatConfigServiceModel(parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int): Array<AiChatConfigServiceModel?> {
            return arrayOfNulls(size)
        }
    }

}
