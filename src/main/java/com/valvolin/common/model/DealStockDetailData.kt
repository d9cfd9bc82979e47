/*
 * Moves a nullable list of DealStockProductItemData through a Parcel, using the same flag, count
 * and items layout in both directions.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class DealStockDetailData(
		var items: List<DealStockProductItemData>? = null
) : Parcelable {

	override fun describeContents() = 0

	// Writes a presence flag, then the size and each item.
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Copying the var into a local lets the null check smart-cast it for the loop.
		val items = this.items
		if (items == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(items.size)
			for (item in items) {
				item.writeToParcel(parcel, flags)
			}
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<DealStockDetailData> {
			override fun createFromParcel(parcel: Parcel): DealStockDetailData {
				val items = if (parcel.readInt() == 0) {
					null
				} else {
					// For two items the stream holds 1, 2, then two item records. The count both
					// sizes the list and sets how many times the item CREATOR reads.
					val size = parcel.readInt()
					val list = ArrayList<DealStockProductItemData>(size)
					repeat(size) {
						list.add(DealStockProductItemData.CREATOR.createFromParcel(parcel))
					}
					list
				}
				return DealStockDetailData(items)
			}

			override fun newArray(size: Int): Array<DealStockDetailData?> {
				return arrayOfNulls(size)
			}
		}
	}
}
