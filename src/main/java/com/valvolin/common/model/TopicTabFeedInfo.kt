/*
 * Carries a feed section's live list, display flag and default sort type across Android Parcels.
 * The companion object itself serves as the CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * feed数据
 */
data class TopicTabFeedInfo @JvmOverloads constructor(
    var lives: MutableList<String>? = null,
    var hasFeed: Int = 1,// 是否展示feed模块
    var defaultSortType: Int = 1,// 排序方式(默认是1)
) : Parcelable {

    /**
     * The feed shows only when hasFeed equals 1; 0 or any other value hides it. fastjson skips
     * this method when serializing.
     */
    @JSONField(serialize = false)
    fun isDisplayFeed(): Boolean {
        return hasFeed == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeStringList records a null list distinctly, and createStringArrayList restores it as
        // null.
        parcel.writeStringList(lives)
        parcel.writeInt(hasFeed)
        parcel.writeInt(defaultSortType)
    }

    companion object CREATOR : Parcelable.Creator<TopicTabFeedInfo> {
        override fun createFromParcel(parcel: Parcel): TopicTabFeedInfo {
            return TopicTabFeedInfo(
                parcel.createStringArrayList(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TopicTabFeedInfo?> = arrayOfNulls(size)
    }
}
