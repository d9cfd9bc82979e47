/*
 * Wraps an optional list of ItemDataModel for dividend reinvestment and parcels it by hand.
 * writeToParcel writes a presence flag, then the item count, then each item through its own
 * writeToParcel. CREATOR reverses these steps and rebuilds each entry with ItemDataModel.CREATOR.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

//股息再投资
class IndexDivYieldDataModel (
    var items: List<ItemDataModel>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IndexDivYieldDataModel> = object : Parcelable.Creator<IndexDivYieldDataModel> {
            override fun createFromParcel(source: Parcel): IndexDivYieldDataModel {
                // A 0 flag gives a null list rather than an empty one. An empty list is written as
                // 1 and then size 0, and it comes back empty, so null and empty stay distinct.
                val items = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    ArrayList<ItemDataModel>(size).apply {
                        repeat(size) {
                            add(ItemDataModel.CREATOR.createFromParcel(source))
                        }
                    }
                }
                return IndexDivYieldDataModel(items)
            }

            override fun newArray(size: Int): Array<IndexDivYieldDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        items?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
    }
}
