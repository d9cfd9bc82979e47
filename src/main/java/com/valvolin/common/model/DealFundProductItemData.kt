/*
 * Holds one fund product row as a data class of nullable fields, most pairing a numeric value with
 * a preformatted string, and moves it across Android Parcels by hand. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in the same order. Each nullable number goes out
 * as a 0/1 presence flag followed by the value, strings go out directly, and the tag list goes out
 * as a flag, a size and then each element. The two JSONField-marked helpers derive display values
 * and are kept out of fastjson output.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class DealFundProductItemData(
    var productCode: String? = null,    //基金代码
    var displayCode: String? = null,    //基金展示代码
    var nav: Double? = null,    //单位净值
    var navStr: String? = null,
    var navPercentOriginal: Double? = null,    //单位净值涨跌幅
    var navPercentStr: String? = null,
    var valuationNav: Double? = null,   //盘中估算净值
    var valuationNavStr: String? = null,
    var valuationNavPercentOriginal: Double? = null,    //盘中估算净值涨跌幅
    var valuationNavPercentStr: String? = null,
    var navDate: Long? = null,  //净值日期
    var navDateStr: String? = null,
    var previousProfitRate: Double? = null, //上一交易日涨跌幅
    var previousProfitRateStr: String? = null,
    var oneYearReturn: Double? = null,  //近一年涨跌幅
    var oneYearReturnStr: String? = null,
    var productName: String? = null,    //基金名称
    var productType: Int? = null,
    var productSubType: Int? = null,
    var type: Int? = null,
    var tags: List<DealProductCodeTagData>? = null,
    var link: String? = null,   //产品跳转链接
    var percent: Double? = null,
    var percentStr: String? = null,
    var value: Double? = null,
    var valueStr: String? = null,
    var desc: String? = null
) : Parcelable {

    /**
     * Declared in the class body, so it is outside the data class equals, hashCode, copy and
     * toString. It is also not written to the parcel, so an unparceled copy always starts as true.
     */
    var isSelected: Boolean = true

    /**
     * Excluded from fastjson serialization, since fastjson would otherwise treat this
     * getter-shaped method as a navDateStrFormat property. A null, empty or whitespace-only
     * navDateStr gives null; any other value is wrapped in parentheses, so "abc" becomes "(abc)".
     */
    @JSONField(serialize = false)
    fun getNavDateStrFormat(): String? {
        return if (navDateStr.isNullOrBlank()) null else "(${navDateStr})"
    }

    /**
     * Also hidden from fastjson, which would otherwise emit it as a fundGroup property. A null
     * productSubType compares unequal to 1002, so it returns false.
     */
    @JSONField(serialize = false)
    fun isFundGroup(): Boolean {
        return productSubType == 1002   //基金组合
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every write here has a matching read at the same position in createFromParcel. Adding,
     * removing or reordering a field on only one side shifts all later reads and corrupts the
     * object.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productCode)
        parcel.writeString(displayCode)
        // Nullable numbers use a presence flag: 0 alone for null, or 1 followed by the value, so
        // nav 1.25 writes 1 and then 1.25. writeString needs no flag because it already encodes
        // null.
        if (nav == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(nav!!)
        }
        parcel.writeString(navStr)
        if (navPercentOriginal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(navPercentOriginal!!)
        }
        parcel.writeString(navPercentStr)
        if (valuationNav == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(valuationNav!!)
        }
        parcel.writeString(valuationNavStr)
        if (valuationNavPercentOriginal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(valuationNavPercentOriginal!!)
        }
        parcel.writeString(valuationNavPercentStr)
        if (navDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(navDate!!)
        }
        parcel.writeString(navDateStr)
        if (previousProfitRate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(previousProfitRate!!)
        }
        parcel.writeString(previousProfitRateStr)
        if (oneYearReturn == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(oneYearReturn!!)
        }
        parcel.writeString(oneYearReturnStr)
        parcel.writeString(productName)
        if (productType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productType!!)
        }
        if (productSubType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productSubType!!)
        }
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type!!)
        }
        // A null list writes only 0. An empty list writes 1 and then size 0, so it is read back as
        // an empty list rather than null. Each element writes its own fields inline, relying on
        // DealProductCodeTagData.CREATOR to read the same layout.
        if (tags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tags!!.size)
            tags!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(link)
        if (percent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(percent!!)
        }
        parcel.writeString(percentStr)
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(value!!)
        }
        parcel.writeString(valueStr)
        parcel.writeString(desc)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealFundProductItemData> =
            object : Parcelable.Creator<DealFundProductItemData> {
                override fun createFromParcel(parcel: Parcel): DealFundProductItemData {
                    // Kotlin evaluates the arguments left to right, so the reads consume the
                    // parcel in constructor-parameter order, the same order writeToParcel used.
                    // Each readInt() == 0 check consumes the presence flag before the optional
                    // value is read.
                    return DealFundProductItemData(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else {
                            // The list is presized to the count written earlier, and each tag is
                            // rebuilt by its own CREATOR, consuming exactly the data that tag
                            // wrote.
                            val size = parcel.readInt()
                            val res = ArrayList<DealProductCodeTagData>(size)
                            for (i in 0 until size) {
                                res.add(DealProductCodeTagData.CREATOR.createFromParcel(parcel))
                            }
                            res
                        },
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readDouble(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                // Allocates a typed array for Parcel array reads; every slot starts as null.
                override fun newArray(size: Int): Array<DealFundProductItemData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
