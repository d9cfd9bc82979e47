/*
 * Wraps an optional list of FundScaleChange entries for parceling, keeping a null list distinct
 * from an empty one.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

data class FundScaleChangeModel(
    val items: List<FundScaleChange>?,
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        items = if (parcel.readInt() == 0) null else {
            val size = parcel.readInt()
            val list = mutableListOf<FundScaleChange>()
            repeat(size) {
                list.add(FundScaleChange.CREATOR.createFromParcel(parcel))
            }
            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (items != null) {
            parcel.writeInt(1)
            // Each entry writes itself inline after the count, so FundScaleChange.CREATOR must
            // read the entries back in the same order.
            parcel.writeInt(items.size)
            items.forEach {
                it.writeToParcel(parcel, flags)
            }
        } else parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FundScaleChangeModel> {
        override fun createFromParcel(parcel: Parcel): FundScaleChangeModel {
            return FundScaleChangeModel(parcel)
        }

        override fun newArray(size: Int): Array<FundScaleChangeModel?> {
            return arrayOfNulls(size)
        }
    }
}
