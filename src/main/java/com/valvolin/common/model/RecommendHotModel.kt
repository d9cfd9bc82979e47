/*
 * Holds one recommended hot-list card and moves it between Android components as a Parcelable.
 * writeToParcel writes the fields, and CREATOR.createFromParcel reads them back in exactly the
 * same order. feedList is written as a 0/1 presence flag, then a count, then each FeedDataInfo.
 * isMoreCard is not parcelled, so it is false again after a round trip.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

import java.util.ArrayList

/**
 * 推荐-热门列表类
 */
data class RecommendHotModel(
    var id: Long = 0L,
    var link: String? = null,
    var imageUrl: String? = null,
    var title: String? = null,
    var tag: String? = null,
    // 标签颜色
    var tagColor: String? = null,
    var feedList: MutableList<FeedDataInfo>? = null
): Parcelable {

    @JSONField(serialize = false)
    var isMoreCard: Boolean = false

    /**
     * 数据是否包含 post | article
     */
    @JSONField(serialize = false)
    fun isContainerPostOrArticle(): Boolean {
        // True if any feed item is a POST or ARTICLE; a null or empty feedList gives false.
        return feedList?.find { it.type == FeedDataType.POST || it.type == FeedDataType.ARTICLE } != null
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendHotModel> = object : Parcelable.Creator<RecommendHotModel> {
            override fun createFromParcel(parcel: Parcel): RecommendHotModel {
                return RecommendHotModel(
                    id = parcel.readLong(),
                    link = parcel.readString(),
                    imageUrl = parcel.readString(),
                    title = parcel.readString(),
                    tag = parcel.readString(),
                    tagColor = parcel.readString(),
                    feedList = if (parcel.readInt() == 0) {
                        // A flag of 0 means feedList was null when written, so it stays null
                        // rather than becoming an empty list.
                        null
                    } else {
                        // Reads the count written by writeToParcel and sizes the list to it.
                        val size = parcel.readInt()
                        val list =
                            ArrayList<FeedDataInfo>(size)
                        for (i in 0 until size) {
                            list.add(FeedDataInfo.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
                )
            }

            override fun newArray(size: Int): Array<RecommendHotModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(link)
        out.writeString(imageUrl)
        out.writeString(title)
        out.writeString(tag)
        out.writeString(tagColor)

        // The local copy lets the mutable property smart-cast to non-null.
        val feedList = this.feedList
        if (feedList == null) {
            out.writeInt(0)
        } else {
            // The flag keeps an empty list apart from null: an empty list writes 1 then 0.
            out.writeInt(1)
            out.writeInt(feedList.size)
            for (info in feedList) {
                info.writeToParcel(out, flags)
            }
        }
    }
}
