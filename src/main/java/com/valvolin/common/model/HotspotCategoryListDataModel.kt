/*
 * Wraps a list of hotspot categories. In the parcel the list is written as a presence int, then
 * its size, then each category in order. The parcel constructor reads the marker, then the size,
 * then that many categories through HotspotCategory.CREATOR. Because categories do not parcel
 * tempStarType, every restored item has it set to 0.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 描述: 热点分类Vo
 */
data class HotspotCategoryListDataModel(
        var items: List<HotspotCategory>? = null) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HotspotCategoryListDataModel> {
            override fun createFromParcel(parcel: Parcel) = HotspotCategoryListDataModel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<HotspotCategoryListDataModel?>(size)
        }
    }

    private constructor(parcel: Parcel) : this(
            parcel.readInt().let {
                // Example: a null list was written as just 0 and comes back null; an empty list
                // was written as 1, 0 and comes back as an empty ArrayList; two items are read as
                // 1, 2, then two categories.
                if (it == 0) null else parcel.readInt().let { size ->
                    ArrayList<HotspotCategory>(size).apply {
                        for (index in 0 until size) {
                            add(HotspotCategory.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }
    ) {
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HotspotCategoryListDataModel) return false

        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        return items?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "HotspotCategoryListDataModel(items=$items)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The elvis branch runs only when items is null, because run returns the Unit from
        // forEach, which is never null.
        items?.run {
            parcel.writeInt(1)
            parcel.writeInt(size)
            forEach {
                it.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }
}
