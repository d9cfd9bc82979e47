/*
 * Wraps one nullable text so it can travel in a Parcel; each side reads or writes exactly one
 * string, which keeps writer and reader in step.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class AiChatTextModel(
    var content: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AiChatTextModel> {
        override fun createFromParcel(parcel: Parcel): AiChatTextModel {
            return AiChatTextModel(parcel.readString())
        }

        override fun newArray(size: Int): Array<AiChatTextModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
    }


}
