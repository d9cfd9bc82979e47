/*
 * Moves a nullable list of DealStockProductItemData through a Parcel with the same flag, count and
 * items layout as DealStockDetailData, but as its own Parcelable type.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class DealStockRecommendData(
		var items: List<DealStockProductItemData>? = null
) : Parcelable {
	override fun describeContents() = 0

	// Writes a presence flag, then the size and each item.
	override fun writeToParcel(parcel: Parcel, flags: Int) {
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
		val CREATOR = object : Parcelable.Creator<DealStockRecommendData> {
			override fun createFromParcel(parcel: Parcel): DealStockRecommendData {
				// Reads must mirror the writes in order, because Parcel reads are sequential and
				// each item's CREATOR takes its fields from the current position.
				val items = if (parcel.readInt() == 0) {
					null
				} else {
					val size = parcel.readInt()
					val list = ArrayList<DealStockProductItemData>(size)
					repeat(size) {
						list.add(DealStockProductItemData.CREATOR.createFromParcel(parcel))
					}
					list
				}
				return DealStockRecommendData(items)
			}

			// newArray only allocates an array of nulls for the framework to fill.
			override fun newArray(size: Int): Array<DealStockRecommendData?> {
				return arrayOfNulls(size)
			}
		}
	}
}
