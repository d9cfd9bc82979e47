/*
 * Holds a list of topic entries, tracks which one is marked selected, and carries the list through
 * an Android Parcel. Selection lives in each item's flag, so the helpers set or scan those flags
 * rather than storing an index. createFromParcel must read in exactly the order writeToParcel
 * writes.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class InsuranceQaaDataModel(
    var items: MutableList<InsuranceQaaListInfo>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<InsuranceQaaDataModel> {
        override fun createFromParcel(parcel: Parcel): InsuranceQaaDataModel {
            // A leading 0 marks a null list; otherwise the size and the items follow
            val list = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val result = ArrayList<InsuranceQaaListInfo>(size)
                repeat(size) {
                    result.add(InsuranceQaaListInfo.CREATOR.createFromParcel(parcel))
                }
                result
            }
            return InsuranceQaaDataModel(list)
        }

        override fun newArray(size: Int): Array<InsuranceQaaDataModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns the first flagged item, or null when items is null or nothing is flagged; the
     * annotation keeps fastjson from emitting it as a property.
     */
    @JSONField(serialize = false)
    fun getSelectedItem(): InsuranceQaaListInfo? = items?.find { it.isSelected }

    @JSONField(serialize = false)
    fun initSelectedItem() {
        items?.forEachIndexed { index, item -> item.isSelected = index == 0 }
    }

    /**
     * A position outside the list, such as 5 in a three-item list, clears every flag.
     */
    @JSONField(serialize = false)
    fun setSelectedItem(position: Int) {
        items?.forEachIndexed { i, item -> item.isSelected = i == position }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = items
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (item in list) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
