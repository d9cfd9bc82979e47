/*
 * Parcels the whole AI chat configuration as three optional parts: header, body and share info.
 * Each part is written as a 0/1 presence flag, followed by that part's own parcel data when it is
 * present. createFromParcel reads flag, then part, in the same fixed order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class AiChatConfigModel(
    var header: AiChatConfigHeaderModel? = null,
    var body: AiChatConfigBodyModel? = null,
    var shareInfo: AiChatShareInfo? = null
) :
    Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // When header is null only a 0 is written, so the next int createFromParcel reads is the
        // body's flag, not header data.
        if (header == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            header!!.writeToParcel(parcel, flags)
        }
        if (body == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            body!!.writeToParcel(parcel, flags)
        }
        if (shareInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            shareInfo!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AiChatConfigModel> {
        override fun createFromParcel(parcel: Parcel): AiChatConfigModel {
            // Each flag is read before choosing whether to call that part's CREATOR, which relies
            // on left-to-right argument evaluation.
            return AiChatConfigModel(
                if (parcel.readInt() == 0) null else AiChatConfigHeaderModel.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else AiChatConfigBodyModel.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else AiChatShareInfo.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        override fun newArray(size: Int): Array<AiChatConfigModel?> {
            return arrayOfNulls(size)
        }
    }


}
