/*
 * Carries a listen entry's display status, text and URL as a Parcelable. The nullable status is
 * written as a presence flag followed by its value, so the Parcel constructor can restore a null
 * status.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 听一听模型
 *
 */
data class ArticleRecourseListenLinkModel(
    var showStatus:Int? = -1,
    var content: String? = null,
    var url: String? = null
) : Parcelable {
    /**
     * Only a flag of 0 yields null. Any other flag makes the next int the status, so this read
     * pattern depends on writeToParcel's layout.
     */
    constructor(parcel: Parcel) : this(
        if(parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // null flag first, then the value when present
        parcel.writeInt(if (showStatus == null) 0 else  {parcel.writeInt(1); showStatus!!});
        parcel.writeString(content)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleRecourseListenLinkModel> {
            override fun createFromParcel(parcel: Parcel): ArticleRecourseListenLinkModel {
                return ArticleRecourseListenLinkModel(parcel)
            }

            override fun newArray(size: Int): Array<ArticleRecourseListenLinkModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
