/*
 * Parcelable comparison payload holding optional text, a list of CompareTarget entries and a
 * Minute object. writeToParcel and createFromParcel must handle the fields in the same order
 * (text, then data, then minute), with each nullable object prefixed by an int flag.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 个股对比 model
 */
data class MarketCompareDataModel(
    val text: String?,
    val data: ArrayList<CompareTarget>?,
    val minute: Minute?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarketCompareDataModel> =
            object : Parcelable.Creator<MarketCompareDataModel> {
                override fun createFromParcel(parcel: Parcel): MarketCompareDataModel {
                    // Fields are read in the order writeToParcel writes them; for data the first
                    // int is the presence flag and the second the element count, e.g. flag 1,
                    // count 2, then two CompareTarget records.
                    return MarketCompareDataModel(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt()
                            .let { ArrayList<CompareTarget>(it).apply { repeat(it) { add(CompareTarget.CREATOR.createFromParcel(parcel)) } } },
                        if (parcel.readInt() == 0) null else Minute.CREATOR.createFromParcel(parcel),
                    )
                }

                override fun newArray(size: Int): Array<MarketCompareDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        // A 0 flag marks null, so an empty list (flag 1, count 0) reads back as an empty list, not
        // null.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (i in 0..(data.size - 1)) {
                data[i].writeToParcel(parcel, flags)
            }
        }
        // minute uses the same flag scheme but has no count, since it is a single object.
        if (minute == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            minute.writeToParcel(parcel, flags)
        }
    }

}
