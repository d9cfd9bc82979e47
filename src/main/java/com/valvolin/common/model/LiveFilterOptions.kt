/*
 * Holds two nullable lists of filter items and moves them through a Parcel, writing each list as a
 * presence marker, a count and then the items. assembleFilterOptionsForUi splits options by
 * optionType into three bucket lists. Those buckets start empty and are never parceled or
 * serialized. They stay stale until the method is called again after options changes or after
 * unparceling.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

class LiveFilterOptions(var options: List<LiveFilterOptionsItem>? = null, var defaultOptions: List<LiveFilterOptionsItem>? = null) : Parcelable {
    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild it from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LiveFilterOptions> {
        override fun createFromParcel(parcel: Parcel): LiveFilterOptions {
            // A list written as marker 1 and count 0 comes back as an empty list, while marker 0
            // gives null, so the two cases stay distinct across the round trip.
            return LiveFilterOptions(
                if (parcel.readInt() == 0)
                    null
                else {
                    mutableListOf<LiveFilterOptionsItem>().apply {
                        val count = parcel.readInt()
                        for (i in 0 until count) {
                            add(LiveFilterOptionsItem.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    mutableListOf<LiveFilterOptionsItem>().apply {
                        val count = parcel.readInt()
                        for (i in 0 until count) {
                            add(LiveFilterOptionsItem.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<LiveFilterOptions?> {
            return arrayOfNulls(size)
        }
    }

    @JSONField(serialize = false)
    val typeContentOptions: MutableList<LiveFilterOptionsItem> = mutableListOf()
    @JSONField(serialize = false)
    val typeHostOptions: MutableList<LiveFilterOptionsItem> = mutableListOf()
    @JSONField(serialize = false)
    val typePermissionOptions: MutableList<LiveFilterOptionsItem> = mutableListOf()

    @JSONField(serialize = false)
    fun assembleFilterOptionsForUi() {
        // Clearing first lets repeated calls rebuild the buckets instead of adding duplicates.
        // Null options leave all three buckets empty.
        typeContentOptions.clear()
        typeHostOptions.clear()
        typePermissionOptions.clear()
        options?.forEach {
            // Types 1, 2 and 3 pick their own bucket, and any other value, including the default
            // -1, lands in the content bucket; for example type 2 goes to host and type 7 goes to
            // content.
            when (it.optionType) {
                LiveFilterOptionsItem.TYPE_CONTENT -> typeContentOptions.add(it)
                LiveFilterOptionsItem.TYPE_HOST -> typeHostOptions.add(it)
                LiveFilterOptionsItem.TYPE_PERMISSION -> typePermissionOptions.add(it)
                else -> typeContentOptions.add(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match createFromParcel exactly, with the options block first and
     * defaultOptions second.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val filterOptionsList = options
        if (filterOptionsList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(filterOptionsList.count())
            filterOptionsList.forEach { it.writeToParcel(dest, flags) }
        }

        val defaultOptionsList = defaultOptions
        if (defaultOptionsList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(defaultOptionsList.count())
            defaultOptionsList.forEach { it.writeToParcel(dest, flags) }
        }
    }
}
