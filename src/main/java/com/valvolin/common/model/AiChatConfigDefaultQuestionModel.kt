/*
 * Parcels a single default question that holds only a nullable title. writeToParcel writes that
 * one string and CREATOR reads it back, and a null title survives the round trip through
 * writeString and readString.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class AiChatConfigDefaultQuestionModel(
    var title: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AiChatConfigDefaultQuestionModel> {
        override fun createFromParcel(parcel: Parcel): AiChatConfigDefaultQuestionModel {
            return AiChatConfigDefaultQuestionModel(parcel.readString())
        }

        override fun newArray(size: Int): Array<AiChatConfigDefaultQuestionModel?> {
            return arrayOfNulls(size)
        }
    }
}
