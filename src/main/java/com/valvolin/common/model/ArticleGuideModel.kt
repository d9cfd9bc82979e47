/*
 * Holds a guide entry's title, redirect URL and position, and lets it pass between Android
 * components as a Parcelable. writeToParcel writes the three fields, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 文章引导模型
 */
data class ArticleGuideModel(
    var title: String? = null,
    var redirectUrl: String? = null,
    var position: Int = 1
) : Parcelable {
    /**
     * The reads must keep writeToParcel's order of string, string, int, because a Parcel holds no
     * field names.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(redirectUrl)
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleGuideModel> {
            override fun createFromParcel(parcel: Parcel): ArticleGuideModel {
                return ArticleGuideModel(parcel)
            }

            override fun newArray(size: Int): Array<ArticleGuideModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
