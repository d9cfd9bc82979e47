/*
 * One revenue composition entry, a name plus nullable gross profit rate, income and percentage,
 * serialised for Android parcels both on its own and embedded in
 * RevenueCompositionCategoryResult's stream. writeToParcel and createFromParcel share a fixed
 * field order: rate, income, name, percentage.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class RevenueCompositionInfoResult(
    var grossProfitRateOriginal: Double? = null,
    var income: Double? = null,
    var name: String? = null,
    var percentOriginal: Double? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable double is a 0/1 flag followed by the value only when the flag is 1; the !!
        // is needed because a mutable property cannot be smart-cast after the null check.
        if(grossProfitRateOriginal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(grossProfitRateOriginal!!)
        }
        if(income == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(income!!)
        }
        // The name sits between income and percentage, so the reader must read it at that same
        // position.
        parcel.writeString(name)
        if(percentOriginal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(percentOriginal!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<RevenueCompositionInfoResult> {
        override fun createFromParcel(parcel: Parcel): RevenueCompositionInfoResult {
            // Any nonzero flag counts as present, which covers the 1 the writer emits.
            val grossProfitRateOriginal = if(parcel.readInt() == 0) {
                null
            } else {
                parcel.readDouble()
            }
            val income = if(parcel.readInt() == 0) {
                null
            } else {
                parcel.readDouble()
            }
            val name = parcel.readString()
            val percentOriginal= if(parcel.readInt() == 0) {
                null
            } else {
                parcel.readDouble()
            }

            return RevenueCompositionInfoResult(
                grossProfitRateOriginal,
                income,
                name,
                percentOriginal
            )
        }

        override fun newArray(size: Int): Array<RevenueCompositionInfoResult?> {
            return arrayOfNulls(size)
        }
    }

}
