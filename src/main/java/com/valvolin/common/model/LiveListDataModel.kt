/*
 * Parcels a nullable list of list items; the class is also Serializable. The list is written as a
 * presence flag, a count and then each item via writeParcelable. That call records each item's
 * class, so a subclass such as the category item is read back as itself.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 直播纵向列表数据
 */
data class LiveListDataModel @JvmOverloads constructor(

        var items: List<LiveListItemDataModel>? = null) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val items = this.items
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (item in items) {
                parcel.writeParcelable(item, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveListDataModel> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): LiveListDataModel {
                var items: ArrayList<LiveListItemDataModel?>? = null
                // A zero flag restores a null list rather than an empty one.
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    items = ArrayList(size)
                    for (i in 0 until size) {
                        // readParcelable is typed as returning null, so entries are gathered as
                        // nullable and the whole list is cast to the non-null item type
                        // afterwards.
                        items.add(parcel.readParcelable<LiveListItemDataModel>(LiveListDataModel::class.java.classLoader))
                    }
                }
                return LiveListDataModel(items as List<LiveListItemDataModel>?)
            }

            override fun newArray(size: Int): Array<LiveListDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
