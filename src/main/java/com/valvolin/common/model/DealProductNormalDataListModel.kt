/*
 * Carries a nullable list of DealProductNormalDataInfo through an Android Parcel. writeToParcel
 * and CREATOR.createFromParcel must keep the same layout: an int flag where 0 means null, then the
 * count, then each item in its own parcel form.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class DealProductNormalDataListModel(
		var items: List<DealProductNormalDataInfo>? = null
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
		val CREATOR = object : Parcelable.Creator<DealProductNormalDataListModel> {
			override fun createFromParcel(parcel: Parcel): DealProductNormalDataListModel {
				// Any flag other than 0 counts as present. An empty list writes 1 then 0, so it
				// reads back as an empty list, not null.
				val items = if (parcel.readInt() == 0) {
					null
				} else {
					val size = parcel.readInt()
					val list = ArrayList<DealProductNormalDataInfo>(size)
					repeat(size) {
						list.add(DealProductNormalDataInfo.CREATOR.createFromParcel(parcel))
					}
					list
				}
				return DealProductNormalDataListModel(items)
			}

			override fun newArray(size: Int): Array<DealProductNormalDataListModel?> {
				return arrayOfNulls(size)
			}
		}
	}
}
