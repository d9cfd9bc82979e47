/*
 * Wraps an optional list of NewPeopleWelfareInfo so the whole list can be parcelled or serialized.
 * writeToParcel writes a presence flag, then the element count, then has each element write
 * itself. createFromParcel mirrors this: it reads the flag and the size, then calls
 * NewPeopleWelfareInfo.CREATOR that many times.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

// 数据模型
data class NewPeopleWelfareDataModel @JvmOverloads constructor(
    var items: List<NewPeopleWelfareInfo>? = null,
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list writes only 0, while an empty list writes 1 and then 0. On reading, the
        // empty list comes back as an empty ArrayList rather than null.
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
        val CREATOR: Parcelable.Creator<NewPeopleWelfareDataModel> =
            object : Parcelable.Creator<NewPeopleWelfareDataModel> {
                override fun createFromParcel(parcel: Parcel): NewPeopleWelfareDataModel {
                    // Inside run, the bare read calls and this refer to the parcel, which is
                    // passed on to each element's creator.
                    parcel.run {
                        var items: MutableList<NewPeopleWelfareInfo>? = null
                        if (readInt() != 0) {
                            val size = readInt()
                            items = ArrayList(size)
                            // The range 0..<size runs exactly size times, so a size of 0 adds
                            // nothing.
                            for (i in 0..<size) {
                                items.add(NewPeopleWelfareInfo.CREATOR.createFromParcel(this))
                            }
                        }
                        return NewPeopleWelfareDataModel(items)
                    }
                }

                override fun newArray(size: Int): Array<NewPeopleWelfareDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
