/*
 * Describes one hotspot category by group code, numeric id and name. The companion holds the group
 * codes returned by the interface (1 all, 2 macroscopic, 3 other), two negative ids for
 * temporarily added categories, and the two star-type values that tempStarType is compared with.
 * tempStarType is declared in the class body, so equals, hashCode, toString and the parcel all
 * leave it out, and after a parcel round trip it comes back as 0.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class HotspotCategory(
    // 1 - 全部 2 - 宏观 3 - 其他
    var categoryGroup: Int = TYPE_NORMAL,
    var categoryId: Long = 0,
    var categoryName: String? = null

) : Parcelable {

    companion object {
        // 接口返回的正式类型
        const val TYPE_ALL = 1
        const val TYPE_MACROSCOPIC = 2
        const val TYPE_NORMAL = 3
        // 临时增加的类型
        const val TYPE_ALL_TEMP_ID = -1000L
        // 临时增加的类型
        const val TYPE_CHOOSE_CATEGORY_ID = -2000L
        const val STAR_TYPE_ALL = 0 //全部星标
        const val STAR_TYPE_CHOOSE = 1 //选择的星标

        @JvmField
        val CREATOR = object : Parcelable.Creator<HotspotCategory> {
            override fun createFromParcel(parcel: Parcel) = HotspotCategory(parcel)
            override fun newArray(size: Int) = arrayOfNulls<HotspotCategory?>(size)
        }
    }

    @JSONField(serialize = false)
    var tempStarType = 0

    /**
     * Reads an int, a long and a string, in the order writeToParcel writes them.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()
    )

    @JSONField(serialize = false)
    fun isChooseType(): Boolean = tempStarType == STAR_TYPE_CHOOSE

    @JSONField(serialize = false)
    fun isTypeAll(): Boolean = 1 == categoryGroup

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HotspotCategory) return false

        if (categoryGroup != other.categoryGroup) return false
        if (categoryId != other.categoryId) return false
        if (categoryName != other.categoryName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = categoryGroup
        // Long.hashCode folds the high and low 32 bits together, so ids above the int range still
        // affect the hash.
        result = 31 * result + categoryId.hashCode()
        result = 31 * result + (categoryName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HotspotCategory(categoryGroup=$categoryGroup, categoryId=$categoryId, categoryName=$categoryName)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(categoryGroup)
        parcel.writeLong(categoryId)
        parcel.writeString(categoryName)
    }
}
