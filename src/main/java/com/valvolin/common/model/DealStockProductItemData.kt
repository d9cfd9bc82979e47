/*
 * Holds one product row of a trading stock list: codes, quote figures, share counts and tags,
 * every one of them nullable. It is Parcelable, so it can travel in Android Bundles and Intents.
 * writeToParcel streams the constructor fields in declaration order, and CREATOR.createFromParcel
 * reads them back in that same order straight into the positional constructor, so the two must
 * always change together. Each nullable number is written as a presence int, followed by the value
 * only when it is present. isSelected is declared in the body, not the constructor, so it is not
 * parceled and is not part of equals, hashCode, copy or toString; a parceled copy comes back with
 * its default of true.
 */
package com.valvolin.common.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * 交易股票列表单个产品实体类
 */
data class DealStockProductItemData(
    /**
     * 产品码，用于定位产品的标识
     */
    var productCode: String? = null,


    /**
     * 资产的项目
     */
    var productType: Int? = null,

    /**
     * 资产的子项目
     */
    var productSubType: Int? = null,

    /**
     * 交易代码
     */
    var displayCode: String? = null,

    /**
     * 成交额
     */
    var amount: Double? = null,

    /**
     * 涨跌
     */
    var chg: Double? = null,

    /**
     * 涨跌(字符串)
     */
    var chgStr: String? = null,

    /**
     * 涨跌幅
     */
    var chgPercent: Double? = null,

    /**
     * 原始涨跌幅
     */
    var chgPercentOriginal: Double? = null,

    /**
     * 涨跌幅(字符串)
     */
    var chgPercentStr: String? = null,

    /**
     * 代码
     */
    var code: String? = null,

    /**
     * 货币
     */
    var currency: String? = null,

    /**
     * 现价
     */
    var current: Double? = null,

    /**
     * 现价(字符串)
     */
    var currentStr: String? = null,

    /**
     * 最高
     */
    var high: Double? = null,

    /**
     * 昨收
     */
    var lastClose: Double? = null,

    /**
     * 最低
     */
    var low: Double? = null,

    /**
     * 市场
     */
    var market: String? = null,

    /**
     * 名称
     */
    var name: String? = null,

    /**
     * 开盘
     */
    var open: Double? = null,

    /**
     * 交易状态
     */
    var status: Int? = null,

    /**
     * 数据更新时间
     */
    var timestamp: Long? = null,

    /**
     * 流通股本
     */
    var floatShares: Long? = null,

    /**
     * 总股本
     */
    var totalShares: Long? = null,

    /**
     * 类型
     */
    var type: Int? = null,

    /**
     * 涨跌状态
     */
    var upAndDownStatus: Int? = null,

    /**
     * 成交量
     */
    var volume: Long? = null,

    /**
     * 跳转链接
     */
    var link: String? = null,

    /**
     * 产品名称
     */
    var productName: String? = null,

    /**
     * 标签列表
     */
    var tags: List<DealProductCodeTagData>? = null
) : Parcelable {

    /**
     * 是否选中
     */
    @JSONField(serialize = false)
    var isSelected: Boolean = true

    /**
     * Writes every constructor field in declaration order. A field added anywhere must go in at
     * the same position here and in createFromParcel, or each later read takes bytes meant for
     * another field. Strings go through writeString, which accepts null, so they carry no presence
     * flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productCode)
        // Nullable values are written as a presence flag (0/1) followed by the value
        val productType = productType
        // The local copy above lets the compiler smart-cast the mutable property to non-null. For
        // example, productType = 3 writes 1 then 3, while null writes only 0, and the reader then
        // reads no value for that field.
        if (productType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productType)
        }
        val productSubType = productSubType
        if (productSubType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productSubType)
        }
        parcel.writeString(displayCode)
        val amount = amount
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        val chg = chg
        if (chg == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(chg)
        }
        parcel.writeString(chgStr)
        val chgPercent = chgPercent
        if (chgPercent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(chgPercent)
        }
        val chgPercentOriginal = chgPercentOriginal
        if (chgPercentOriginal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(chgPercentOriginal)
        }
        parcel.writeString(chgPercentStr)
        parcel.writeString(code)
        parcel.writeString(currency)
        val current = current
        if (current == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(current)
        }
        parcel.writeString(currentStr)
        val high = high
        if (high == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(high)
        }
        val lastClose = lastClose
        if (lastClose == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(lastClose)
        }
        val low = low
        if (low == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(low)
        }
        parcel.writeString(market)
        parcel.writeString(name)
        val open = open
        if (open == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(open)
        }
        val status = status
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        // Long fields are written with writeLong and read with readLong in the creator, which
        // keeps the widths matched. Writing one as an int while reading it as a long, or the other
        // way round, would shift every field after it.
        val timestamp = timestamp
        if (timestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(timestamp)
        }
        val floatShares = floatShares
        if (floatShares == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(floatShares)
        }
        val totalShares = totalShares
        if (totalShares == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(totalShares)
        }
        val type = type
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        val upAndDownStatus = upAndDownStatus
        if (upAndDownStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(upAndDownStatus)
        }
        val volume = volume
        if (volume == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(volume)
        }
        parcel.writeString(link)
        parcel.writeString(productName)
        val tags = tags
        // A null list writes only 0. Otherwise the method writes 1, then the count, then each
        // tag's own fields inline. An empty list writes 1 then 0 and reads back as an empty list,
        // not as null.
        if (tags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tags.size)
            // Each tag writes itself with the same flags. The reader depends on
            // DealProductCodeTagData.CREATOR consuming exactly what this call produced, so that
            // the next tag starts in the right place. For example, two tags write 1, 2, then tag
            // A's fields, then tag B's fields.
            for (tag in tags) {
                tag.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Returns 0, which reports no special contents such as file descriptors for this object.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Android's Parcelable
     * machinery looks up on this class.
     */
    companion object CREATOR : Parcelable.Creator<DealStockProductItemData> {
        override fun createFromParcel(parcel: Parcel): DealStockProductItemData {
            // Kotlin evaluates the arguments left to right, so each one reads the next slot in
            // writeToParcel's order. A presence int of 0 yields null without reading a value. The
            // tag count is read once, when the range is built, and then that many tags are read
            // one after another into a new ArrayList.
            return DealStockProductItemData(
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else ArrayList<DealProductCodeTagData>().apply { for (i in 0 until parcel.readInt()) { add(DealProductCodeTagData.CREATOR.createFromParcel(parcel)) } } }
            )
        }

        /**
         * Supplies the typed array of nulls that Android asks for when it unparcels arrays of this
         * class.
         */
        override fun newArray(size: Int): Array<DealStockProductItemData?> {
            return arrayOfNulls(size)
        }
    }
}
