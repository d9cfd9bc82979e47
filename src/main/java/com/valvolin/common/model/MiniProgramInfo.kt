/*
 * Holds a user name, a page path and an optional map of string parameters, and makes them
 * Parcelable. The two strings are written first. The map follows as a presence flag, then its
 * size, then alternating key and value strings. The constructor reads it into a LinkedHashMap, so
 * the entries keep the order they had in the parcel.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class MiniProgramInfo(
    var userName: String? = null,
    var pagePath: String? = null,
    var paramsMap: Map<String, String>? = null
) : Parcelable {
    private constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        if (source.readInt() == 0) {
            null
        } else {
            val count = source.readInt()
            // Keys and values are stored as read, nulls included
            @Suppress("UNCHECKED_CAST")
            (LinkedHashMap<String?, String?>(count).apply {
                for (i in 0 until count) {
                    // Kotlin evaluates the key read before the value read. A repeated key
                    // overwrites the earlier entry, so the map can end up smaller than count.
                    put(source.readString(), source.readString())
                }
            } as Map<String, String>)
        })

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userName)
        dest.writeString(pagePath)
        // For a null map only 0 is written and the method returns, so no size or entries follow.
        paramsMap ?: let {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        dest.writeInt(paramsMap!!.size)
        for ((key, value) in paramsMap!!) {
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MiniProgramInfo> = object : Parcelable.Creator<MiniProgramInfo> {
            override fun createFromParcel(source: Parcel): MiniProgramInfo = MiniProgramInfo(source)
            override fun newArray(size: Int): Array<MiniProgramInfo?> = arrayOfNulls(size)
        }
    }
}
