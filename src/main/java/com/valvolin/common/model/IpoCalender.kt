/*
 * Holds stock and bond counts plus a link for an IPO calendar card. They are parceled as two ints
 * and then a string, in constructor order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Description: 打新日历卡片
 */
class IpoCalender(
		var stockAmount: Int = 0,
		var bondAmount: Int = 0,
		var ipoCalenderUrl: String? = null
) : Parcelable {
	constructor(parcel: Parcel) : this(
			parcel.readInt(),
			parcel.readInt(),
			parcel.readString()
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(stockAmount)
		parcel.writeInt(bondAmount)
		parcel.writeString(ipoCalenderUrl)
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The companion object itself is named CREATOR, which is the static field that Android's
	 * Parcelable lookup expects.
	 */
	companion object CREATOR : Parcelable.Creator<IpoCalender> {
		override fun createFromParcel(parcel: Parcel): IpoCalender {
			return IpoCalender(parcel)
		}

		override fun newArray(size: Int): Array<IpoCalender?> {
			return arrayOfNulls(size)
		}
	}
}
