package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

/**
 * 自选分组信息
 */
data class WatchTabPageGroupInfo(
    var groupId: Long = 0L,
    var groupName: String? = null,
    var groupType: Int = SYSTEM_GROUP_TYPE,
    var watchlistType: Int = 0,
    var count: Int = 0,
) : Parcelable {

    /**
     * Excluded from JSON so that fastjson does not treat this is-prefixed method as a
     * systemGroupType property.
     */
    @JSONField(serialize = false)
    fun isSystemGroupType(): Boolean = groupType == SYSTEM_GROUP_TYPE

    @JSONField(serialize = false)
    fun increCount() {
        count++
    }

    @JSONField(serialize = false)
    fun decreCount() {
        // There is no lower bound, so callers decide when decrementing is valid.
        count--
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeString(groupName)
        parcel.writeInt(groupType)
        parcel.writeInt(watchlistType)
        parcel.writeInt(count)
    }

    companion object {
        const val SYSTEM_GROUP_TYPE = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<WatchTabPageGroupInfo> {
            override fun createFromParcel(source: Parcel): WatchTabPageGroupInfo {
                // Fields are read in the same order writeToParcel writes them (long, string, three
                // ints); reordering either side corrupts every later field.
                return WatchTabPageGroupInfo(
                    groupId = source.readLong(),
                    groupName = source.readString(),
                    groupType = source.readInt(),
                    watchlistType = source.readInt(),
                    count = source.readInt(),
                )
            }

            override fun newArray(size: Int): Array<WatchTabPageGroupInfo?> = arrayOfNulls(size)
        }
    }
}
