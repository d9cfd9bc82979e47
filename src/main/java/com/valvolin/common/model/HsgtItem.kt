/*
 * Carries one net-buy entry (symbol, code, name, two optional amounts and a link) between Android
 * components as a Parcelable. The parcel stores values by position with no names, so writeToParcel
 * and CREATOR.createFromParcel must keep the same field order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class HsgtItem(
    val symbol: String?,
    val code: String?,
    val name: String?,
    val netBuyAmt: Double?,
    val totalAmt: Double?,
    val link: String?           // 链接
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(symbol)
		parcel.writeString(code)
		parcel.writeString(name)
		// nullable doubles are written with a presence flag first
		if (netBuyAmt == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeDouble(netBuyAmt)
		}

		if (totalAmt == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeDouble(totalAmt)
		}
		parcel.writeString(link)
	}

	override fun describeContents(): Int = 0

	companion object CREATOR : Parcelable.Creator<HsgtItem> {
		override fun createFromParcel(parcel: Parcel): HsgtItem {
			// Reads the fields back in the order they were written. A 0 flag yields null without
			// calling readDouble, so each flag has to come right before its value, as it does when
			// written.
			return HsgtItem(
				parcel.readString() ?: null,
				parcel.readString() ?: null,
				parcel.readString() ?: null,
				if (parcel.readInt() == 0) null else parcel.readDouble(),
				if (parcel.readInt() == 0) null else parcel.readDouble(),
				parcel.readString() ?: null
			)
		}

		override fun newArray(size: Int): Array<HsgtItem?> {
			return arrayOfNulls(size)
		}
	}
}
