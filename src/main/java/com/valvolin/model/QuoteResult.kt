package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The quote of one product as the stock screens show it: its codes and name, its type, the latest
 * price with its change, and the link to its page. The screens write each tick's price and change
 * into it in place.
 */
class QuoteResult(
    var symbol: String? = null,
    var code: String? = null,
    displayCode: String? = null,
    var name: String? = null,
    var type: Int? = null,
    productSubType: Int? = null,
    var current: Double? = null,
    var currentStr: String? = null,
    var chg: Double? = null,
    var chgStr: String? = null,
    var chgPercent: Double? = null,
    var chgPercentStr: String? = null,
    var lastClose: Double? = null,
    var link: String? = null
) : MiniProductInfo(displayCode = displayCode, productSubType = productSubType), Parcelable {

    /** Hong Kong symbols start with "HK". */
    val isHKStock: Boolean
        get() = symbol?.startsWith("HK") == true

    /** US symbols start with "US". */
    val isUSStock: Boolean
        get() = symbol?.startsWith("US") == true

    val isUSHKStock: Boolean
        get() = isUSStock || isHKStock

    override fun describeContents(): Int = 0

    /**
     * Strings as they are; each number is a flag (0 = null) followed by its value. CREATOR reads
     * them back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(symbol)
        parcel.writeString(code)
        parcel.writeString(displayCode)
        parcel.writeString(name)
        writeInt(parcel, type)
        writeInt(parcel, productSubType)
        writeDouble(parcel, current)
        parcel.writeString(currentStr)
        writeDouble(parcel, chg)
        parcel.writeString(chgStr)
        writeDouble(parcel, chgPercent)
        parcel.writeString(chgPercentStr)
        writeDouble(parcel, lastClose)
        parcel.writeString(link)
    }

    private fun writeInt(parcel: Parcel, value: Int?) {
        if (value == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(value) }
    }

    private fun writeDouble(parcel: Parcel, value: Double?) {
        if (value == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(value) }
    }

    companion object CREATOR : Parcelable.Creator<QuoteResult> {
        override fun createFromParcel(parcel: Parcel): QuoteResult {
            return QuoteResult(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<QuoteResult?> = arrayOfNulls(size)
    }
}
