/*
 * Wraps a nullable list of cards for a Parcel. writeToParcel writes a presence flag, a count, then
 * each card inline. CREATOR reads the count and calls the card CREATOR that many times, in the
 * same order.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * 会员服卡片集合对象。
 *
 * @param items 会员服卡片集合。
 */
data class HomeVipCardsModel @JvmOverloads constructor(
    var items: List<HomeVipCardsInfo>? = null
) : Parcelable, Serializable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For two cards the stream is 1, 2, then each card's fields. An empty list gives 1, 0 and
        // reads back as an empty list, not null.
        if (items == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(items!!.size)
            items!!.forEach { it.writeToParcel(dest, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeVipCardsModel> {
            override fun createFromParcel(source: Parcel): HomeVipCardsModel {
                return HomeVipCardsModel(
                    items = if (source.readInt() == 0) null else {
                        // Reading always builds a mutable ArrayList, whatever list type was
                        // written.
                        ArrayList<HomeVipCardsInfo>()
                            .apply { repeat(source.readInt()) { add(HomeVipCardsInfo.CREATOR.createFromParcel(source)) } }
                    }
                )
            }

            override fun newArray(size: Int): Array<HomeVipCardsModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
