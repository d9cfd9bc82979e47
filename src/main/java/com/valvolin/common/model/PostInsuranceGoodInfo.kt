/*
 * Describes one category of insurable goods: a name, a colour string and its list of items. It
 * parcels the two strings and then the list, written as a presence flag, a count and each item in
 * turn. CREATOR reads these back in the same sequence, so both sides must change together.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.ArrayList

/**
 * 可赔清单分类信息
 */
data class PostInsuranceGoodInfo(
    var goodsTypeName: String? = null,
    var goodsTypeColor: String? = null,
    var goodsList: MutableList<PostInsuranceGoodItemInfo>? = null
) : Parcelable,Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodsTypeName)
        parcel.writeString(goodsTypeColor)
        // A null list writes only 0, while an empty list writes 1 and then a count of 0, so a
        // round trip keeps null and empty apart.
        if (goodsList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(goodsList!!.size)
            for (item in goodsList!!) {
                item.writeToParcel(parcel,flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PostInsuranceGoodInfo> {

        override fun createFromParcel(parcel: Parcel): PostInsuranceGoodInfo {
            val goodsTypeName = parcel.readString()
            val goodsTypeColor = parcel.readString()
            // 0 表示列表为空，否则接着读取数量和各项
            val goodsList = if (parcel.readInt() == 0) {
                null
            } else {
                // The count sets the ArrayList capacity, and the loop reads exactly that many
                // items through the item CREATOR.
                val count = parcel.readInt()
                val list = ArrayList<PostInsuranceGoodItemInfo>(count)
                for (i in 0 until count) {
                    list.add(PostInsuranceGoodItemInfo.CREATOR.createFromParcel(parcel))
                }
                list
            }
            return PostInsuranceGoodInfo(goodsTypeName, goodsTypeColor, goodsList)
        }

        override fun newArray(size: Int): Array<PostInsuranceGoodInfo?> {
            return arrayOfNulls(size)
        }
    }
}
