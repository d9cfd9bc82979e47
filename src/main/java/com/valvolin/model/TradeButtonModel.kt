/*
 * Groups optional page button models with broker text and an enable flag, and moves them through a
 * Parcel. Each nested PageButtonModel is written by its own writeToParcel behind a presence int
 * and read back through PageButtonModel.CREATOR. Both sides must keep the same order: buy, sell,
 * cancel, homePage, createAccount.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

class TradeButtonModel(
    var buy: PageButtonModel? = null,
    var sell: PageButtonModel? = null,
    var cancel: PageButtonModel? = null,
    var homePage: PageButtonModel? = null,
    var createAccount: PageButtonModel? = null,
    var brokerIcon: String? = null,
    var brokerName: String? = null,
    var enable: Boolean? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TradeButtonModel> = object : Parcelable.Creator<TradeButtonModel> {
            // Each leading int decides whether nested bytes follow. Reading a button when its flag
            // is 0 would use up the next field's data and shift every field after it.
            override fun createFromParcel(source: Parcel): TradeButtonModel = TradeButtonModel(
                if (source.readInt() == 0) null else PageButtonModel.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else PageButtonModel.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else PageButtonModel.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else PageButtonModel.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else PageButtonModel.CREATOR.createFromParcel(source),
                source.readString(), source.readString(),
                if (source.readInt() == 0) null else source.readInt() != 0
            )
            override fun newArray(size: Int): Array<TradeButtonModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (buy == null) dest.writeInt(0) else { dest.writeInt(1); buy!!.writeToParcel(dest, flags) }
        if (sell == null) dest.writeInt(0) else { dest.writeInt(1); sell!!.writeToParcel(dest, flags) }
        if (cancel == null) dest.writeInt(0) else { dest.writeInt(1); cancel!!.writeToParcel(dest, flags) }
        if (homePage == null) dest.writeInt(0) else { dest.writeInt(1); homePage!!.writeToParcel(dest, flags) }
        if (createAccount == null) dest.writeInt(0) else { dest.writeInt(1); createAccount!!.writeToParcel(dest, flags) }
        dest.writeString(brokerIcon)
        dest.writeString(brokerName)
        // The nullable Boolean takes two ints, presence and then value. So null, false and true
        // are written as 0, as 1 0 and as 1 1.
        if (enable == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(if (enable == true) 1 else 0) }
    }
}
