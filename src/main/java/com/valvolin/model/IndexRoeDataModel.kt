/*
 * Wraps an optional list of ItemDataModel entries and makes it Parcelable. It writes a presence
 * flag, then the size, then each item in order, so createFromParcel can rebuild a list of the same
 * length.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

//指数ROE(滚动)
class IndexRoeDataModel(var items: List<ItemDataModel>? = null) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // Null and empty stay distinct: null writes 0, and an empty list writes 1 followed by
            // 0.
            items.let { list ->
                if (null == list) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(list.size)
                    list.forEach {
                        it.writeToParcel(out, flags)
                    }
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IndexRoeDataModel> {
        override fun createFromParcel(parcel: Parcel): IndexRoeDataModel {
            return IndexRoeDataModel(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The size read here sets the ArrayList capacity and drives exactly that many
                    // nested item reads.
                    parcel.readInt().let { size ->
                        val list = ArrayList<ItemDataModel>(size)
                        (0 until size).forEach {
                            list.add(ItemDataModel.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<IndexRoeDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
