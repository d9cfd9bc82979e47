/*
 * Wraps one optional ArticleInfo so it can be passed through a Parcel: a presence int, then the
 * article's own parcel data. The JvmOverloads primary constructor also gives Java callers a
 * no-argument form.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmOverloads

data class ShareArticlePosterModel @JvmOverloads constructor(
    var articleInfo: ArticleInfo? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ArticleInfo.CREATOR.createFromParcel(parcel)
    )

    /**
     * The int flag lets the constructor tell null from a present article; without it, ArticleInfo
     * would read its fields from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val info = articleInfo
        if (info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            info.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareArticlePosterModel> {
        override fun createFromParcel(parcel: Parcel): ShareArticlePosterModel {
            return ShareArticlePosterModel(parcel)
        }

        override fun newArray(size: Int): Array<ShareArticlePosterModel?> {
            return arrayOfNulls(size)
        }
    }
}
