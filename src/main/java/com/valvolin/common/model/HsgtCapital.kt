/*
 * Carries a net buy amount and its change, both optional, and parcels them. Each value is written
 * as an int marker, followed by the double only when the marker is 1. createFromParcel reads both
 * pairs back in the same order and returns null wherever the marker was 0.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class HsgtCapital(
    val netBuyAmt: Double?,
    val netBuyAmtChg: Double?,
):Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (netBuyAmt == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeDouble(netBuyAmt)
        }
        // The change value's marker comes after the first pair, so with netBuyAmt null the stream
        // is 0, 1, change.
        if (netBuyAmtChg == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeDouble(netBuyAmtChg)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HsgtCapital> {
            override fun createFromParcel(source: Parcel): HsgtCapital {
                var netBuyAmt: Double? = null
                netBuyAmt = if (source.readInt() == 0){
                    null
                }else{
                    source.readDouble()
                }
                val netBuyAmtChg: Double? = if (source.readInt() == 0){
                    null
                }else{
                    source.readDouble()
                }
                return HsgtCapital(netBuyAmt, netBuyAmtChg)
            }

            override fun newArray(size: Int): Array<HsgtCapital?> {
                return arrayOfNulls(size)
            }
        }
    }
}
