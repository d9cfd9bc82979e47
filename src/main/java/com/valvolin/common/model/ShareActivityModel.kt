/*
 * Describes share content as a title, a description, an image url and an optional link, and
 * parcels them in that order. The link follows a presence int and is written by
 * ShareActivityLinkModel's own writeToParcel.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class ShareActivityModel(
    var title: String? = null,
    var desc: String? = null,
    var imageUrl: String? = null,
    var link: ShareActivityLinkModel? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ShareActivityLinkModel.CREATOR.createFromParcel(parcel)
    )

    /**
     * Marked with serialize set to false so that fastjson does not write this check as a field.
     */
    @JSONField(serialize = false)
    fun valid(): Boolean {
        // True only when imageUrl has non-blank text and link exists with a non-blank url; title
        // and desc are not checked. For example, a null link gives false.
        return !(imageUrl.isNullOrBlank() || link?.url.isNullOrBlank())
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeString(imageUrl)
        val linkModel = link
        if (linkModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            linkModel.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareActivityModel> {
        override fun createFromParcel(parcel: Parcel): ShareActivityModel {
            return ShareActivityModel(parcel)
        }

        override fun newArray(size: Int): Array<ShareActivityModel?> {
            return arrayOfNulls(size)
        }
    }
}
