package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

class WatchTabPageModel(

    var isSuccessLoadData: Boolean = false,
    var isRenderedUI: Boolean = false,
    var groupInfo: WatchTabPageGroupInfo? = null,
    var watchDataList: MutableList<WatchProductCodeData> = mutableListOf()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSuccessLoadData) 1 else 0)
        parcel.writeInt(if (isRenderedUI) 1 else 0)

        // 写入 groupInfo
        if (groupInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            groupInfo!!.writeToParcel(parcel, flags)
        }

        // 写入 watchDataList
        parcel.writeInt(watchDataList.size)
        for (item in watchDataList) {
            item.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<WatchTabPageModel> {
        override fun createFromParcel(parcel: Parcel): WatchTabPageModel {
            // The read order must match writeToParcel: two booleans as ints, groupInfo flag, size,
            // then items.
            val isSuccessLoadData = parcel.readInt() != 0
            val isRenderedUI = parcel.readInt() != 0

            // 读取 groupInfo
            val groupInfo: WatchTabPageGroupInfo? = if (parcel.readInt() == 0) {
                null
            } else {
                WatchTabPageGroupInfo.CREATOR.createFromParcel(parcel)
            }

            // 读取 watchDataList
            val size = parcel.readInt()
            val watchDataList = mutableListOf<WatchProductCodeData>()
            repeat(size) {
                watchDataList.add(WatchProductCodeData.CREATOR.createFromParcel(parcel))
            }

            return WatchTabPageModel(
                isSuccessLoadData = isSuccessLoadData,
                isRenderedUI = isRenderedUI,
                groupInfo = groupInfo,
                watchDataList = watchDataList
            )
        }

        override fun newArray(size: Int): Array<WatchTabPageModel?> = arrayOfNulls(size)
    }

    /**
     * Marks the page loaded even when list is null or empty, leaving an empty list instead of the
     * old data.
     */
    fun updateWatchDataList(list: MutableList<WatchProductCodeData>? = null) {
        isSuccessLoadData = true
        watchDataList.clear()
        if (list.isNullOrEmpty()) return
        watchDataList.addAll(list)
    }

    /**
     * Appends to the end and leaves isSuccessLoadData unchanged.
     */
    fun addWatchData(watchData: MutableList<WatchProductCodeData>? = null) {
        if (watchData.isNullOrEmpty()) return
        watchDataList.addAll(watchData)
    }

    /**
     * 添加自选数据到分组中
     */
    fun addWatchDataToGroup(watchData: WatchProductCodeData? = null): Boolean {
        if (watchData == null) return false
        isSuccessLoadData = true
        // New entries go to the front, index 0.
        watchDataList.add(0, watchData)
        return true
    }

    /**
     * 从分组中删除自选数据
     */
    fun removeWatchDataFromGroup(productCode: String? = null): Boolean {
        // Removes only the first entry whose productCode matches.
        if (productCode.isNullOrBlank()) return false
        val ite = watchDataList.iterator()
        while (ite.hasNext()) {
            val productData = ite.next()
            if (productData.productCode == productCode) {
                ite.remove()
                return true
            }
        }
        return false
    }


}
