/*
 * Holds a titled bundle with three optional lists of LiveRecommendItemInfo and writes it to a
 * Parcel field by field. writeToParcel writes the two strings, then for each list in a fixed order
 * a presence int, the size and each item's own parcel data. createFromParcel reads the same
 * sequence back, building each item through the CREATOR that parcelableCreator returns for
 * LiveRecommendItemInfo. Both sides must change together: adding, removing or reordering a field
 * on one side shifts every later read.
 */
package com.valvolin.fq.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class LiveRecommendInfo(
        //副标题
        var subTitle: String? = null,
        //标题
        var title: String? = null,
        //推荐的直播信息
        var recommendStreamList: List<LiveRecommendItemInfo>? = null,
        //推荐的视频信息
        var recommendVideoClipList: List<LiveRecommendItemInfo>? = null,
        //推荐的全部信息
        var recommendTotalList: List<LiveRecommendItemInfo>? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<LiveRecommendInfo> {
        override fun createFromParcel(parcel: Parcel): LiveRecommendInfo {
            return LiveRecommendInfo(
                    parcel.readString()
                    , parcel.readString()
                    , if (parcel.readInt() == 0) null else ArrayList<LiveRecommendItemInfo>().apply {
                // The range bound is read once before the loop, so it consumes the size int, and
                // each item then reads its own fields from the current position.
                for (i in 0 until parcel.readInt()) {
                    add(parcelableCreator<LiveRecommendItemInfo>().createFromParcel(parcel))
                }
            },
                    if (parcel.readInt() == 0) null else ArrayList<LiveRecommendItemInfo>().apply {
                        for (i in 0 until parcel.readInt()) {
                            add(parcelableCreator<LiveRecommendItemInfo>().createFromParcel(parcel))
                        }
                    },
                    if (parcel.readInt() == 0) null else ArrayList<LiveRecommendItemInfo>().apply {
                        for (i in 0 until parcel.readInt()) {
                            add(parcelableCreator<LiveRecommendItemInfo>().createFromParcel(parcel))
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<LiveRecommendInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(subTitle)
            it.writeString(title)
            if (null == recommendStreamList) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                // The size goes before the items so the reader knows how many item records follow;
                // a two-item list writes 1, 2 and then both items.
                it.writeInt(recommendStreamList!!.size)
                recommendStreamList?.forEach { liveRecommendItemInfo ->
                    liveRecommendItemInfo.writeToParcel(it, flags)
                }
            }

            if (null == recommendVideoClipList) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(recommendVideoClipList!!.size)
                recommendVideoClipList?.forEach { liveRecommendItemInfo ->
                    liveRecommendItemInfo.writeToParcel(it, flags)
                }
            }
            if (null == recommendTotalList) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(recommendTotalList!!.size)
                recommendTotalList?.forEach { liveRecommendItemInfo ->
                    liveRecommendItemInfo.writeToParcel(it, flags)
                }
            }
        }

    }
}
