/*
 * Holds a prompt, title, expiry value, link, two flags and an optional list of
 * MinePageUserVipFunctionModel entries, and makes them Parcelable. writeToParcel writes the fields
 * in declaration order, and the private Parcel constructor reads them back in that same order.
 * CREATOR sends unparceling to that constructor, so any field added, removed or reordered must be
 * changed on both sides.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class MinePageUserVipInfo(var prompt: String? = null,
                               var title: String? = null,
                               var expireAt: Long = 0,
                               var goodsLink: String? = null,
                               var isAnonymous: Boolean = false,
                               var isCourseMember: Boolean = false,
                               var navigationBars: List<MinePageUserVipFunctionModel>? = null) : Parcelable {
    private constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readLong(),
            source.readString(),
            0 != source.readInt(),
            0 != source.readInt(),
            if (source.readInt() == 0) {
                null
            } else {
                val count = source.readInt()
                ArrayList<MinePageUserVipFunctionModel>(count).apply {
                    for (i in 0 until count) {
                        add(MinePageUserVipFunctionModel.CREATOR.createFromParcel(source))
                    }
                }
            }
    ) {
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(prompt)
        writeString(title)
        writeLong(expireAt)
        writeString(goodsLink)
        // Booleans are stored as 1 or 0, and any nonzero int reads back as true.
        writeInt((if (isAnonymous) 1 else 0))
        writeInt((if (isCourseMember) 1 else 0))
        if (navigationBars == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(navigationBars!!.size)
            for (navigationBar in navigationBars!!) {
                // Each element writes itself, so its layout must match what
                // MinePageUserVipFunctionModel.CREATOR reads.
                navigationBar.writeToParcel(this, flags)
            }
        }
        // The with block ends with Unit so its value matches the Unit return type of
        // writeToParcel.
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MinePageUserVipInfo> = object : Parcelable.Creator<MinePageUserVipInfo> {
            override fun createFromParcel(source: Parcel): MinePageUserVipInfo = MinePageUserVipInfo(source)
            override fun newArray(size: Int): Array<MinePageUserVipInfo?> = arrayOfNulls(size)
        }
    }
}
