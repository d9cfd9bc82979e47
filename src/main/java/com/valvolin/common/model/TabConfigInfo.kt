/*
 * Holds one tab's settings and passes them between Android components as a Parcelable.
 * writeToParcel writes the five constructor fields as long, string, int, long, int, and CREATOR
 * reads them back in that same order, so the two must change together. isNewsFlashStyle is derived
 * from uiType and is kept out of fastjson output.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

class TabConfigInfo(var tabId: Long = -1,
                    var name: String? = null,
                    var uiType: Int = -1,
                    var bizId: Long = 0L,
                    var bizType: Int = -1) : Parcelable {

    companion object {
        /**
         *  uiType:0:tab下只展示内容列表
         */
        const val UI_TYPE_FEED = 0

        /**
         * 1:tab下展示快讯样式的内容列表
         */
        const val UI_TYPE_NEWS_FLASH = 1

        @JvmField
        val CREATOR: Parcelable.Creator<TabConfigInfo> = object : Parcelable.Creator<TabConfigInfo> {
            override fun createFromParcel(parcel: Parcel): TabConfigInfo {
                // Reads in exactly the order writeToParcel wrote, so a tab written with uiType 1
                // comes back with isNewsFlashStyle true.
                return TabConfigInfo(parcel.readLong(), parcel.readString(),
                        parcel.readInt(), parcel.readLong(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<TabConfigInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    @get:JSONField(serialize = false)
    val isNewsFlashStyle: Boolean
        get() = uiType == UI_TYPE_NEWS_FLASH

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(tabId)
        out.writeString(name)
        out.writeInt(uiType)
        out.writeLong(bizId)
        out.writeInt(bizType)
    }

}
