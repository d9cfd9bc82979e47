/*
 * Keeps one tab page's category, its load and render flags and an ordered feed list, and flattens
 * all of it into a Parcel. Appending, prepending, removing by event id and wholesale replacement
 * all change the same list in place. Prepending or replacing also marks the page as loaded. The
 * Parcel layout written by writeToParcel is read back by CREATOR field by field in the same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class HotspotTabPageModel(
    var isSuccessLoadData: Boolean = false,
    var isRenderedUI: Boolean = false,
    var hotspotCategory: HotspotCategory? = null,
    var pageDataList: MutableList<FeedDataInfo> = ArrayList()
) : Parcelable {

    /**
     * Appends to the end; a null or empty list leaves the page untouched and does not change
     * isSuccessLoadData.
     */
    fun addEventDataList(list: List<FeedDataInfo>? = null) {
        if (null != list && list.isNotEmpty()) {
            pageDataList.addAll(list)
        }
    }

    /**
     * A non-null item goes to index 0 and the page counts as loaded; null returns false and
     * changes nothing.
     */
    fun addEventDataToGroup(eventData: FeedDataInfo? = null): Boolean {
        eventData?.let {
            isSuccessLoadData = true
            pageDataList.add(0, eventData)
            return true
        }
        return false
    }

    /**
     * Removes only the first item whose event id matches, e.g. ids [5, 7, 5] with 5 leave [7, 5].
     * A null or zero id, or no match, returns false, and items with a null event never match.
     */
    fun removeEventDataFromGroup(eventId: Long? = null): Boolean {
        eventId?.let {
            pageDataList.apply {
                if (eventId != 0L) {
                    val iterator = iterator()
                    while (iterator.hasNext()) {
                        val temp = iterator.next()
                        if (temp.event?.eventId == eventId) {
                            iterator.remove()
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Unlike addEventDataList, this clears first and sets the loaded flag even for a null or empty
     * list, leaving an empty but loaded page.
     */
    fun updateEventDataList(list: List<FeedDataInfo>? = null) {
        isSuccessLoadData = true
        pageDataList.clear()
        if (null != list && list.isNotEmpty()) {
            pageDataList.addAll(list)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSuccessLoadData) 1 else 0)
        parcel.writeInt(if (isRenderedUI) 1 else 0)
        // A 0/1 marker before the category tells the reader whether a nested category record
        // follows.
        if (hotspotCategory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            hotspotCategory!!.writeToParcel(parcel, flags)
        }
        // The size prefix tells createFromParcel how many items to read; e.g. size 2 is followed
        // by two FeedDataInfo records.
        parcel.writeInt(pageDataList.size)
        for (it in pageDataList) {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HotspotTabPageModel> {
            override fun createFromParcel(parcel: Parcel): HotspotTabPageModel {
                val isSuccessLoadData: Boolean = parcel.readInt() != 0
                val isRenderedUI: Boolean = parcel.readInt() != 0
                val hotspotCategory: HotspotCategory? = if (parcel.readInt() == 0) null else HotspotCategory.CREATOR.createFromParcel(parcel)
                val pageDataList: MutableList<FeedDataInfo> = ArrayList()
                var size = parcel.readInt()
                // The post-decrement reads exactly size items; a size of zero or less reads none.
                while (size-- > 0) {
                    pageDataList.add(FeedDataInfo.CREATOR.createFromParcel(parcel))
                }
                return HotspotTabPageModel(
                    isSuccessLoadData,
                    isRenderedUI,
                    hotspotCategory,
                    pageDataList
                )
            }

            override fun newArray(size: Int): Array<HotspotTabPageModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
