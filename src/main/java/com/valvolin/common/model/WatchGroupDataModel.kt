package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable

data class WatchGroupDataModel (
    var fund: WatchGroupNodeDataModel? = null,
    var stock: WatchGroupNodeDataModel? = null
) : Parcelable {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<WatchGroupDataModel> {
            override fun createFromParcel(parcel: Parcel): WatchGroupDataModel {
                // Each node is preceded by an int flag: 0 means null and nothing else follows; 1
                // means the node's own fields follow.
                val fund = when (parcel.readInt() != 0) {
                    true -> WatchGroupNodeDataModel.CREATOR.createFromParcel(parcel)
                    else -> null
                }
                val stock = when (parcel.readInt() != 0) {
                    true -> WatchGroupNodeDataModel.CREATOR.createFromParcel(parcel)
                    else -> null
                }
                return WatchGroupDataModel(fund, stock)
            }

            override fun newArray(size: Int): Array<WatchGroupDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }
	
    override fun describeContents(): Int = 0
	
    /**
     * fund is written before stock, and createFromParcel reads them in the same order, so changing
     * the order on one side only mixes them up.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (fund == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fund!!.writeToParcel(parcel, flags)
        }
        if (stock == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stock!!.writeToParcel(parcel, flags)
        }
    }

}
