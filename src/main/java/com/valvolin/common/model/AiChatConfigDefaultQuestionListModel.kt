/*
 * Parcels a titled group of default questions. It writes the title string, then a presence flag,
 * then the item count, then each question through its own writeToParcel, and CREATOR reads them
 * back in exactly that sequence.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class AiChatConfigDefaultQuestionListModel(
    var title: String? = null,
    var listItem: List<AiChatConfigDefaultQuestionModel>? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // The 0/1 flag keeps a null list apart from an empty one: null writes 0, while an empty
        // list writes 1 and then a count of 0.
        if (listItem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(listItem!!.size)
            listItem!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AiChatConfigDefaultQuestionListModel> {
        override fun createFromParcel(parcel: Parcel): AiChatConfigDefaultQuestionListModel {
            return AiChatConfigDefaultQuestionListModel(
                parcel.readString(),
                if (parcel.readInt() == 0) null else run {
                    val count = parcel.readInt()
                    // Reads exactly as many questions as the stored count, so each later read
                    // starts where the writer left off.
                    ArrayList<AiChatConfigDefaultQuestionModel>(count).apply {
                        for (i in 0 until count) {
                            add(AiChatConfigDefaultQuestionModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<AiChatConfigDefaultQuestionListModel?> {
            return arrayOfNulls(size)
        }
    }

}
