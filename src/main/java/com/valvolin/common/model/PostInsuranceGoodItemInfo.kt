/*
 * Holds one insurable goods item: its code, image URL, amount as a number and as text, name and
 * type. Its six fields are written in declaration order and read back positionally into the
 * constructor. No presence flags are used, because writeString and readString already carry null
 * strings.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 *  送保可赔清单物品详细信息
 */
data class PostInsuranceGoodItemInfo(
    var goodsCode: String? = null,
    var goodsUrl: String? = null,
    var insuranceAmount: Long = 0,
    var insuranceAmountStr: String? = null,
    var goodsName: String? = null,
    var goodsType: String? = null
) : Parcelable,Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodsCode)
        parcel.writeString(goodsUrl)
        // The numeric amount and insuranceAmountStr are stored independently, and neither is
        // derived from the other here.
        parcel.writeLong(insuranceAmount)
        parcel.writeString(insuranceAmountStr)
        parcel.writeString(goodsName)
        parcel.writeString(goodsType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PostInsuranceGoodItemInfo> {
        override fun createFromParcel(parcel: Parcel): PostInsuranceGoodItemInfo {
            // The arguments map by position to the constructor, so the reads must keep the exact
            // order of writeToParcel. Swapping two of them would silently mix up the string
            // fields.
            return PostInsuranceGoodItemInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PostInsuranceGoodItemInfo?> {
            return arrayOfNulls(size)
        }
    }
}
