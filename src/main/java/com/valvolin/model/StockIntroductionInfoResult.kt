/*
 * Holds ten String fields plus an optional Long listedDate and round-trips them through an Android
 * Parcel. The strings are written and read in declaration order, so adding or moving a field means
 * changing writeToParcel, the constructor call in createFromParcel and the parameter list
 * together.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class StockIntroductionInfoResult(
    var symbol: String? = null,
    var name: String? = null,
    var nameEn: String? = null,
    var content: String? = null,
    var area: String? = null,
    var industry: String? = null,
    var legalRepresentative: String? = null,
    var actualController: String? = null,
    var chairman: String? = null,
    var mainBusiness: String? = null,
    var listedDate: Long? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(symbol)
        parcel.writeString(name)
        parcel.writeString(nameEn)
        parcel.writeString(content)
        parcel.writeString(area)
        parcel.writeString(industry)
        parcel.writeString(legalRepresentative)
        parcel.writeString(actualController)
        parcel.writeString(chairman)
        parcel.writeString(mainBusiness)
        // listedDate is the only field that is not a string; it is written as an Int flag, 0 for
        // null or 1 followed by the Long, so a null date adds a single Int after the ten strings.
        listedDate.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StockIntroductionInfoResult> {
            override fun createFromParcel(parcel: Parcel): StockIntroductionInfoResult {
                // The ten readString calls fill the constructor parameters in order; the final
                // flag check reads a Long only when the flag is non-zero, matching the write side.
                return StockIntroductionInfoResult(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<StockIntroductionInfoResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
