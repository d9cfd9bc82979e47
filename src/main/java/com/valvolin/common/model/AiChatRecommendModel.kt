/*
 * Holds one recommended question title that can be passed in a Parcel. Writing and reading use the
 * same single string.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class AiChatRecommendModel(var title: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the title is written, and createFromParcel reads that one string back, so a null
        // title stays null.
        out.writeString(title)
    }
    companion object CREATOR : Parcelable.Creator<AiChatRecommendModel> {
        override fun createFromParcel(source: Parcel): AiChatRecommendModel =
            AiChatRecommendModel(
                source.readString()
            )

        override fun newArray(size: Int): Array<AiChatRecommendModel?> =
            arrayOfNulls(size)
    }
}
