/*
 * Holds six on/off switches and makes them Parcelable. Each Boolean is stored as an Int, 1 for
 * true and 0 for false, in constructor order. createFromParcel reads six Ints back in the same
 * order and treats any nonzero value as true.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class ConfigInfoResult(val openMarket: Boolean,
                       val openRealtime: Boolean,
                       val openMinute: Boolean,
                       val openBidOffer: Boolean,
                       val openTradeList: Boolean,
                       val openIndustrySpecialIndicator: Boolean
): Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Each value has no tag in the parcel, only its position. Every writeInt must therefore match
     * the argument order in createFromParcel, or the switches come back swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (openMarket) 1 else 0)
        dest.writeInt(if (openRealtime) 1 else 0)
        dest.writeInt(if (openMinute) 1 else 0)
        dest.writeInt(if (openBidOffer) 1 else 0)
        dest.writeInt(if (openTradeList) 1 else 0)
        dest.writeInt(if (openIndustrySpecialIndicator) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigInfoResult> = object : Parcelable.Creator<ConfigInfoResult> {
            override fun createFromParcel(source: Parcel): ConfigInfoResult {
                return ConfigInfoResult(
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<ConfigInfoResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
