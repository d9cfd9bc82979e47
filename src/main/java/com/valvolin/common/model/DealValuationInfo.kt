/*
 * Holds one market item's valuation snapshot: identifiers, raw numeric figures, preformatted
 * display strings and a PE range tag. It can be passed between Android components as a Parcelable
 * or through Java serialization. Writing and reading the Parcel rely on the same fixed field
 * sequence, so both sides must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class DealValuationInfo @JvmOverloads constructor(
    var timestamp: Long? = 0,
    var symbol: String? = null,
    var code: String? = null,
    var market: String? = null,
    var name: String? = null,

    var chgPercentOriginal: Double? = null,

    var indexPe: Double? = null,
    var current: Double? = null,
    var link: String? = null,
    var currentStr: String? = null,
    var chgStr: String? = null,
    var chgPercentStr: String? = null,
    var rangTag: String? = null,//PE所在区间标识

    var indexPeStr: String? = null,
    var indexRoeStr: String? = null,
    var indexRangeStr: String? = null,
    var dividendYieldStr: String? = null
) : Parcelable, Serializable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealValuationInfo> = object :
            Parcelable.Creator<DealValuationInfo> {
            override fun createFromParcel(parcel: Parcel): DealValuationInfo {
                // Arguments are positional and follow the constructor's parameter order, so each
                // read here must line up with both that order and the sequence in writeToParcel;
                // 17 values in total.
                return DealValuationInfo(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<DealValuationInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * These are the expected values of rangTag; the class itself does not check them.
         */
        const val RANG_TAG_LOW = "LOW"//低于相对合理区间
        const val RANG_TAG_PROPER = "PROPER"//在相对合理区间
        const val RANG_TAG_HIGH = "HIGH"//高于相对合理区间
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable numbers get an int presence flag first; e.g. a null timestamp writes only 0,
        // while 1700 writes 1 then 1700L.
        if (timestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(timestamp!!)
        }
        // Strings need no flag because Parcel.writeString and readString carry null themselves.
        parcel.writeString(symbol)
        parcel.writeString(code)
        parcel.writeString(market)
        parcel.writeString(name)
        if (chgPercentOriginal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(chgPercentOriginal!!)
        }
        if (indexPe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(indexPe!!)
        }
        if (current == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(current!!)
        }
        parcel.writeString(link)
        parcel.writeString(currentStr)
        parcel.writeString(chgStr)
        parcel.writeString(chgPercentStr)
        parcel.writeString(rangTag)
        parcel.writeString(indexPeStr)
        parcel.writeString(indexRoeStr)
        parcel.writeString(indexRangeStr)
        parcel.writeString(dividendYieldStr)
    }
}
