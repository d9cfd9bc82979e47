/*
 * Holds one search result item and moves it across an Android Parcel. Eleven scalar fields are
 * written in declared order, followed by a presence flag, a count and each tag, and the secondary
 * constructor reads them back in the same order. Any field reordered on one side must be reordered
 * on the other. The two flag helpers treat only the value 1 as true, and fastjson leaves them out
 * of its output.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * 功能：搜索交易栏模块
 */
data class SearchResultDealItemInfo(
    /**
     * 品机分类
     */
    var type: String? = null,
    /**
     * 中文名称
     */
    var name: String? = null,
    /**
     * 股票代码
     */
    var code: String? = null,
    var symbol: String? = null,
    /**
     * 详情链接
     */
    var link: String? = null,
    /**
     * Icon背景色
     */
    var backgroundColor: String? = null,
    /**
     * 标的物唯一ID
     */
    var productCode: String? = null,
    /**
     * 标的物类型
     */
    var productType: Int = -1,
    /**
     * 标的物子类型
     */
    var productSubType: Int = -1,
    /**
     * 关注状态
     */
    var followStatus: Int = 0,
    /**
     * 是否可关注
     */
    var enableFollow: Int = 0,
    /**
     * 品机标签
     */
    var tags: List<DealProductCodeTagData>? = null,
) : Parcelable {

    /**
     * Arguments here are positional and must match the write order in writeToParcel exactly;
     * reading a String where an Int was written would shift every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) {
            null
        } else {
            // After a nonzero flag, the next int is the tag count and each tag is read in turn:
            // for example, 1, 2, then two tag records rebuild a list of two, and 1, 0 gives an
            // empty list rather than null.
            MutableList(parcel.readInt()) {
                DealProductCodeTagData.CREATOR.createFromParcel(parcel)
            }
        }
    )

    /**
     * Excluded from JSON output so it is not emitted as an extra property; any enableFollow other
     * than 1, including the default 0, counts as not followable.
     */
    @JSONField(serialize = false)
    fun isEnableFollow() = enableFollow == 1

    @JSONField(serialize = false)
    fun isFollowed() = followStatus == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(symbol)
        parcel.writeString(link)
        parcel.writeString(backgroundColor)
        parcel.writeString(productCode)
        parcel.writeInt(productType)
        parcel.writeInt(productSubType)
        parcel.writeInt(followStatus)
        parcel.writeInt(enableFollow)
        // The leading flag lets a null list and an empty list stay distinct after the round trip.
        if (tags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tags!!.size)
            for (tagInfo in tags!!) {
                tagInfo.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchResultDealItemInfo> {
        override fun createFromParcel(parcel: Parcel): SearchResultDealItemInfo {
            return SearchResultDealItemInfo(parcel)
        }

        override fun newArray(size: Int): Array<SearchResultDealItemInfo?> {
            return arrayOfNulls(size)
        }
    }

}
