/*
 * Wraps an optional list of category items and writes it to a Parcel behind a presence flag. A 0
 * means the list was null; a 1 is followed by the element count and then each element written by
 * its own writeToParcel. createFromParcel mirrors this layout and rebuilds each element through
 * LiveListItemDataModelCategory.CREATOR, so a null list stays null and an empty list comes back
 * empty.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 直播历史—获取分类列表
 */
data class LiveHistoryTabListModel @JvmOverloads constructor(
    var items: List<LiveListItemDataModelCategory>? = null
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items!!.size)
            for (i in items!!.indices) {
                items!![i].writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveHistoryTabListModel> {
        override fun createFromParcel(`in`: Parcel): LiveHistoryTabListModel {
            var items: MutableList<LiveListItemDataModelCategory>? = null
            if (`in`.readInt() != 0) {
                val size = `in`.readInt()
                // The capacity is presized to the count read, so three stored items allocate room
                // for exactly three before the loop fills them.
                items = ArrayList(size)
                for (i in 0 until size) {
                    items.add(LiveListItemDataModelCategory.CREATOR.createFromParcel(`in`))
                }
            }
            return LiveHistoryTabListModel(items)
        }

        override fun newArray(size: Int): Array<LiveHistoryTabListModel?> {
            return arrayOfNulls<LiveHistoryTabListModel>(size)
        }
    }
}
