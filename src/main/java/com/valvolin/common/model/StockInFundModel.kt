/*
 * Holds one stock position within a fund and carries it across Android components through a
 * Parcel. writeToParcel writes every field in a fixed order, and CREATOR.createFromParcel reads
 * them back in that same order, so the two must always be changed together. The nullable
 * productType, ratio, syl1N and tags are each preceded by an int marker: 0 means null, and 1 means
 * a value follows. The two derived Boolean flags are excluded from fastjson serialization and are
 * never parcelled.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import java.util.ArrayList

/**
 * 基金中持仓的股票
 *
 * @property productCode 产品代码
 * @property productType 产品类型
 * @property productSubType 产品子类型
 * @property enableFollow 1-支持关注
 * @property followStatus 1-已关注
 * @property fundCode 基金代码
 * @property fundName 基金名称
 * @property fundType 基金类型
 * @property stockCode 股票代码
 * @property stockName 股票名称
 * @property ratio 持仓占比
 * @property syl1N 近一年收益率
 * @property link 点击跳转链接
 * @property tags 标签列表
 * @property sortBy 排序值
 */
data class StockInFundModel(
    var productCode: String? = null,
    var productType: Int? = null,
    var productSubType: Int = 0,
    var enableFollow: Int = 0,
    var followStatus: Int = -1,
    var fundCode: String? = null,
    var fundName: String? = null,
    var fundType: String? = null,
    var stockCode: String? = null,
    var stockName: String? = null,
    var ratio: Double? = null,
    var syl1N: Double? = null,
    var link: String? = null,
    var tags: List<DealProductCodeTagData>? = null,
    var sortBy: Int = -1
) : Parcelable {

    /**
     * 是否支持关注
     */
    @get:JSONField(serialize = false)
    val isEnableFollow: Boolean
        get() = enableFollow == 1

    /**
     * 是否已关注
     */
    @get:JSONField(serialize = false)
    val isFollowed: Boolean
        get() = followStatus == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productCode)
        // A null writes only the marker 0. Otherwise it writes 1 and then the value. The reader
        // uses takeIf { it != 0 }, so any non-zero marker would be followed by a read of the
        // value.
        productType.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        // Non-null ints are written directly with no marker. The default of -1 for followStatus
        // and sortBy is written as -1 and read back unchanged.
        parcel.writeInt(productSubType)
        parcel.writeInt(enableFollow)
        parcel.writeInt(followStatus)
        parcel.writeString(fundCode)
        parcel.writeString(fundName)
        parcel.writeString(fundType)
        parcel.writeString(stockCode)
        parcel.writeString(stockName)
        // For example, a ratio of 0.35 writes 1 and then 0.35, while a null ratio writes only 0.
        ratio.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }
        syl1N.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }
        parcel.writeString(link)
        // An empty list writes 1 and then a size of 0, so it comes back as an empty list rather
        // than null. Each tag writes itself, and the reader rebuilds it with
        // DealProductCodeTagData.CREATOR.
        tags.also {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { tag -> tag.writeToParcel(parcel, flags) }
            }
        }
        // This is the last field, and the final readInt in createFromParcel must stay aligned with
        // it.
        parcel.writeInt(sortBy)
    }

    /**
     * Returns 0, meaning the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StockInFundModel> {
            override fun createFromParcel(parcel: Parcel): StockInFundModel {
                // The arguments are positional and must follow the write order exactly. One
                // misplaced read shifts every later field.
                return StockInFundModel(
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let {
                        // element count followed by the elements, without per-element null markers
                        val size = parcel.readInt()
                        // The written size is used as the initial capacity. The elements are then
                        // added in the same order they were written.
                        val list = ArrayList<DealProductCodeTagData>(size)
                        repeat(size) {
                            list.add(DealProductCodeTagData.CREATOR.createFromParcel(parcel))
                        }
                        list
                    },
                    parcel.readInt()
                )
            }

            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // requires for arrays.
            override fun newArray(size: Int): Array<StockInFundModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
