/*
 * One welfare group with a type, a title, a right-side link and label, and a nested item list,
 * made Parcelable and Serializable. The nullable Int type uses a 0/1 presence flag. The three
 * strings go through writeString/readString, which carry null themselves, so they need no flag.
 * The nested list is written as a flag, a count and then each element. createFromParcel reads
 * every value in the same order that writeToParcel writes it.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class NewPeopleWelfareInfo @JvmOverloads constructor(
    var type: Int? = -1,
    var title: String? = null,
    var rightUrl: String? = null,
    var rightTitle: String? = null,
    var items: List<NewPeopleWelfareItemInfo>? = null,
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(type!!)
        }
        // The three strings must be read back in this same title, rightUrl, rightTitle order.
        dest.writeString(title)
        dest.writeString(rightUrl)
        dest.writeString(rightTitle)
        if (items == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(items!!.size)
            for (next in items!!) {
                next.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewPeopleWelfareInfo> = object : Parcelable.Creator<NewPeopleWelfareInfo> {
            override fun createFromParcel(parcel: Parcel): NewPeopleWelfareInfo {
                parcel.run {
                    // The flag is read first, so a 0 yields null without consuming a second int.
                    val type = if (readInt() == 0) null else readInt()
                    val title = readString()
                    val rightUrl = readString()
                    val rightTitle = readString()
                    var items: ArrayList<NewPeopleWelfareItemInfo>? = null
                    if (readInt() != 0) {
                        val size = readInt()
                        items = ArrayList(size)
                        // Each element is read by NewPeopleWelfareItemInfo.CREATOR, as many times
                        // as the count written at 172.
                        for (i in 0 until size) {
                            items.add(NewPeopleWelfareItemInfo.CREATOR.createFromParcel(this))
                        }
                    }
                    return NewPeopleWelfareInfo(type, title, rightUrl, rightTitle, items)
                }
            }

            override fun newArray(size: Int): Array<NewPeopleWelfareInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
