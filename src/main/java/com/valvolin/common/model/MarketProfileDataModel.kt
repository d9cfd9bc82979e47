/*
 * Holds a market overview made of an up/down distribution, capital flow, a change comparison and
 * an amount, and moves it through an Android Parcel. Each nullable field is written as an int
 * flag, 0 for absent and 1 for present, followed by its data. The parcel constructor reads the
 * fields back in the same fixed order, so the writer and the reader must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class MarketProfileDataModel(
    val marketUpDownStats: List<MarketUpDownItem>?, // 涨跌分布
    val hsgtCapital: HsgtCapital?, // 沪深港通资金
    val chgCompare: ChgCompare?,
    val amt: Amt?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt().let { len ->
            ArrayList<MarketUpDownItem>(len).apply { for (i in 0 until len) { add(
                MarketUpDownItem.CREATOR.createFromParcel(parcel)) } }
                                       },
        if(parcel.readInt() == 0) null else HsgtCapital.CREATOR.createFromParcel(parcel),
        if(parcel.readInt() == 0) null else ChgCompare.CREATOR.createFromParcel(parcel),
        if(parcel.readInt() == 0) null else Amt.CREATOR.createFromParcel(parcel),
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here must match the constructor: list, hsgtCapital, chgCompare, amt.
        // List items get no null flag of their own.
        marketUpDownStats.let {
            if(it == null) parcel.writeInt(0) else {
                parcel.writeInt(1); parcel.writeInt(it.size); for (i in it) { i.writeToParcel(parcel, flags) }
            }
        }
        hsgtCapital.let {
            if(it == null) parcel.writeInt(0) else {
                parcel.writeInt(1); it.writeToParcel(parcel, flags)
            }
        }
        chgCompare.let {
            if(it == null) parcel.writeInt(0) else {
                parcel.writeInt(1); it.writeToParcel(parcel, flags)
            }
        }
        amt.let {
            if(it == null) parcel.writeInt(0) else {
                parcel.writeInt(1); it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that the Parcelable framework finds it as the class's
     * creator.
     */
    companion object CREATOR : Parcelable.Creator<MarketProfileDataModel> {
        override fun createFromParcel(parcel: Parcel): MarketProfileDataModel {
            return MarketProfileDataModel(parcel)
        }

        override fun newArray(size: Int): Array<MarketProfileDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
