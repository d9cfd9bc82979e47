/*
 * Carries a list of strategy items, a last operation time, a new flag and a link through a Parcel.
 * The write and read sides must keep the same field order. Each item is written inline by its own
 * writeToParcel and rebuilt by InvestmentStrategyItemModel.CREATOR.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 投资模型策略
 */

data class InvestmentStrategyDataModel(
        var items: List<InvestmentStrategyItemModel>? = null,
        var lastedOperationTime: Long = 0L,
        var showNew: Boolean = false,
        var moreLink: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // A null list writes only 0. A non-null list writes 1, its size and then each item.
            // With two items the output is 1, 2, item, item, so an empty list comes back empty,
            // not null.
            if (items == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(items!!.size)
                for (model in items!!) {
                    model.writeToParcel(parcel, flags)
                }
            }
            writeLong(lastedOperationTime)
            // The boolean is stored as 1 or 0 and is read back as readInt() != 0.
            writeInt(if (showNew) 1 else 0)
            writeString(moreLink)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InvestmentStrategyDataModel> {
        override fun createFromParcel(parcel: Parcel): InvestmentStrategyDataModel {
            return InvestmentStrategyDataModel(
                    parcel.let {
                        if (it.readInt() == 0) {
                            null
                        } else {
                            val temList = arrayListOf<InvestmentStrategyItemModel>()
                            val count = it.readInt()
                            for (i in 0 until count) {
                                temList.add(InvestmentStrategyItemModel.CREATOR.createFromParcel(parcel))
                            }
                            temList
                        }
                    },
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InvestmentStrategyDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
