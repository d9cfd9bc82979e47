/*
 * Carries two nullable lists of DealStrategyBannerListInfo through a Parcel, and the class is also
 * Serializable. Each list is written as its own block, planResultList first, and createFromParcel
 * reads the blocks in that same order. Swapping the order on only one side would hand one list's
 * data to the other. @JvmOverloads gives Java callers constructors that take zero, one or both
 * lists.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class DealStrategyBannerInfo @JvmOverloads constructor(
		var planResultList: List<DealStrategyBannerListInfo>? = null,
		var strategyResultList: List<DealStrategyBannerListInfo>? = null,
) : Parcelable,Serializable {

	override fun describeContents() = 0

	// Each list is written as a presence flag, then the size and each item.
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		val planResultList = this.planResultList
		if (planResultList == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(planResultList.size)
			for (info in planResultList) {
				info.writeToParcel(parcel, flags)
			}
		}
		// The second block starts right after the last plan item, so its flag is reached only once
		// every plan item has been written.
		val strategyResultList = this.strategyResultList
		if (strategyResultList == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(strategyResultList.size)
			for (info in strategyResultList) {
				info.writeToParcel(parcel, flags)
			}
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<DealStrategyBannerInfo> {
			override fun createFromParcel(parcel: Parcel): DealStrategyBannerInfo {
				val planResultList = if (parcel.readInt() == 0) {
					null
				} else {
					val size = parcel.readInt()
					val list = ArrayList<DealStrategyBannerListInfo>(size)
					repeat(size) {
						list.add(DealStrategyBannerListInfo.CREATOR.createFromParcel(parcel))
					}
					list
				}
				// For example, a null plan list and three strategy items give the ints 0, 1, 3,
				// then three records. Reading the 0 goes straight on to this flag.
				val strategyResultList = if (parcel.readInt() == 0) {
					null
				} else {
					val size = parcel.readInt()
					val list = ArrayList<DealStrategyBannerListInfo>(size)
					repeat(size) {
						list.add(DealStrategyBannerListInfo.CREATOR.createFromParcel(parcel))
					}
					list
				}
				return DealStrategyBannerInfo(planResultList, strategyResultList)
			}

			override fun newArray(size: Int): Array<DealStrategyBannerInfo?> {
				return arrayOfNulls(size)
			}
		}
	}
}
