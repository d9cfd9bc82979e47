/*
 * Moves a single nullable content string through a Parcel; writeToParcel writes only that string
 * and createFromParcel reads it back, so a null content comes back as null.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class AiChatMarkdownModel(
    var content:String?=null
) :Parcelable{
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
    }

    companion object CREATOR : Parcelable.Creator<AiChatMarkdownModel> {
        override fun createFromParcel(parcel: Parcel): AiChatMarkdownModel {
            return AiChatMarkdownModel(
                content = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AiChatMarkdownModel?> {
            return arrayOfNulls(size)
        }
    }
}
