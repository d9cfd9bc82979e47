/*
 * Describes a column together with its latest article and makes it parcelable. Scalar fields are
 * written in a fixed order, and the nested article is written after a presence flag. CREATOR
 * rebuilds the object by reading the parts in that same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class ColumnDetailInfo(
    var columnId: Long = 0,
    var title: String? = null,
    var introduction: String? = null,
    var imageUrl: String? = null,
    var articleCount: Int = 0,//文章数量
    var articleUpdatedAt: Long = 0,//最新文章更新时间
    var firstArticle: ArticleInfo? = null,//最新文章
) : Parcelable {

    /**
     * Any reordering or new field must change both this method and createFromParcel, or reads will
     * shift and fail.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(columnId)
        parcel.writeString(title)
        parcel.writeString(introduction)
        parcel.writeString(imageUrl)
        parcel.writeInt(articleCount)
        parcel.writeLong(articleUpdatedAt)
        // The mutable property is copied to a local so the null check below smart-casts it to
        // non-null.
        val article = firstArticle
        // A flag of 0 means there is no article. A flag of 1 is followed by the article's own
        // parcel data, which ArticleInfo.CREATOR reads back in createFromParcel.
        if (article == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            article.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColumnDetailInfo> {
            override fun createFromParcel(parcel: Parcel): ColumnDetailInfo {
                return ColumnDetailInfo(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else ArticleInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<ColumnDetailInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
