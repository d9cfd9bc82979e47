package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class AudiobookFreeInfo @JvmOverloads constructor(
    var audiobookTabConfigList: List<AudiobookTabInfo>? = null,
    var freeList: List<ArticleInfo>? = null
) : Parcelable, Serializable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each list is written as a presence flag (0 for null, 1 for present), then its size, then
        // its items. This keeps null and empty lists distinct.
        if (audiobookTabConfigList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(audiobookTabConfigList!!.size)
            for (item in audiobookTabConfigList!!) {
                item.writeToParcel(dest, flags)
            }
        }

        // This uses the same layout and must stay after the tab list.
        if (freeList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(freeList!!.size)
            for (item in freeList!!) {
                item.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudiobookFreeInfo> {
            // The reads must mirror writeToParcel: tab list first, then free list. For example, a
            // null tab list with two articles reads 0, 1, 2, then both articles.
            override fun createFromParcel(parcel: Parcel): AudiobookFreeInfo {
                val tabList = if (parcel.readInt() == 0) {
                     null
                } else {
                    val size = parcel.readInt()
                    ArrayList<AudiobookTabInfo>(size).apply {
                        for (i in 0 until size) {
                            add(parcelizeCreator(AudiobookTabInfo::class.java).createFromParcel(parcel))
                        }
                    }
                }

                val freeList = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<ArticleInfo>(size).apply {
                        for (i in 0 until size) {
                            add(ArticleInfo.CREATOR.createFromParcel(parcel))
                        }
                    }
                }

                return AudiobookFreeInfo(tabList, freeList)
            }

            override fun newArray(size: Int): Array<AudiobookFreeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
