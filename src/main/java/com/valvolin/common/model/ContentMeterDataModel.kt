/*
 * Wraps an optional ContentUnlockedModel and a prompt string so they can be parceled, writing the
 * nested model inline behind a presence flag.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class ContentMeterDataModel(
        var contentMeter: ContentUnlockedModel? = null,
        var contentPrompt: String? = null
) : Parcelable {

    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ContentMeterDataModel> {
        override fun createFromParcel(parcel: Parcel): ContentMeterDataModel = ContentMeterDataModel(
                if (parcel.readInt() == 0) null else ContentUnlockedModel.CREATOR.createFromParcel(parcel),
                parcel.readString()
        )

        override fun newArray(size: Int): Array<ContentMeterDataModel?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // With flag 1, the model's own fields follow inline; createFromParcel passes them to
        // ContentUnlockedModel.CREATOR before it reads contentPrompt.
        if (contentMeter == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            contentMeter?.writeToParcel(out, flags)
        }

        out.writeString(contentPrompt)
    }
}
