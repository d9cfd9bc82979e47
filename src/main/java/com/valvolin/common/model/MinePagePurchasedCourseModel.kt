/*
 * Holds an optional list of CourseIntroductionModel entries and moves it through a Parcel. It uses
 * the same layout as MinePageInfo: a presence int, the size, then each entry written by its own
 * writeToParcel. The constructor rebuilds each entry through CourseIntroductionModel.CREATOR, so
 * that creator must read exactly what the entry's writeToParcel writes.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class MinePagePurchasedCourseModel(
    var items: MutableList<CourseIntroductionModel>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        // presence flag, then size, then the items themselves
        if (parcel.readInt() == 0) null else {
            // The size sets both the list capacity and the loop count, so a size of 0 gives an
            // empty, non-null list.
            val size = parcel.readInt()
            val list = ArrayList<CourseIntroductionModel>(size)
            repeat(size) {
                list.add(CourseIntroductionModel.CREATOR.createFromParcel(parcel))
            }
            list
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val items = items
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (model in items) {
                model.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MinePagePurchasedCourseModel> {
        override fun createFromParcel(parcel: Parcel): MinePagePurchasedCourseModel {
            return MinePagePurchasedCourseModel(parcel)
        }

        override fun newArray(size: Int): Array<MinePagePurchasedCourseModel?> {
            return arrayOfNulls(size)
        }
    }
}
