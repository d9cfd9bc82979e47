/*
 * Bundles a security's quote, tags, trade and simulator buttons, chart-column buttons,
 * configuration and market info into one Parcelable. writeToParcel writes eight sections in
 * constructor order, each opened by an Int presence flag, 0 for null and 1 for present. Object
 * sections delegate to the nested type's own writeToParcel, and list sections add an element count
 * before their elements. CREATOR.createFromParcel consumes the same flags and counts in the same
 * order and passes the results positionally to the constructor. The write order, the read order
 * and the parameter order must therefore stay aligned.
 */
package com.valvolin.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 个股信息
 */
open class QuoteInfo(
    /**
     * 个股行情描述
     */
    var quoteResult: QuoteResult? = null,

    /**
     * 个股标签
     */
    var tagInfoList: List<StockTagInfo>? = null,

    /**
     * 交易按钮
     */
    var tradeButtonResult: PageButtonModel? = null,

    /**
     * 交易按钮集合
     */
    var tradeButton: TradeButtonModel? = null,

    /**
     * 模拟交易按钮
     */
    var tradingSimulatorButton: PageButtonModel? = null,

    /**
     * 控制后续页面图表列按钮显示
     */
    var buttonList: List<PageButtonModel>? = null,

    /**
     * 个股配置信息
     */
    var configInfoResult: ConfigInfoResult? = null,

    /**
     * 行情信息
     */
    var marketInfoInfoResult: MarketInfoInfoResult? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nested objects are written inline through their own writeToParcel rather than
     * writeParcelable. No class name is stored, so the reader must know each slot's type in
     * advance.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (quoteResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            quoteResult!!.writeToParcel(parcel, flags)
        }
        if (tagInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count comes after the presence flag, so an empty list (flag 1, count 0) is
            // restored as an empty list, distinct from null.
            parcel.writeInt(tagInfoList!!.size)
            for (info in tagInfoList!!) {
                info.writeToParcel(parcel, flags)
            }
        }
        if (tradeButtonResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // tradeButtonResult and tradingSimulatorButton are both PageButtonModel, so their
            // slots are told apart only by position.
            tradeButtonResult!!.writeToParcel(parcel, flags)
        }
        if (tradeButton == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tradeButton!!.writeToParcel(parcel, flags)
        }
        if (tradingSimulatorButton == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tradingSimulatorButton!!.writeToParcel(parcel, flags)
        }
        if (buttonList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(buttonList!!.size)
            for (model in buttonList!!) {
                model.writeToParcel(parcel, flags)
            }
        }
        if (configInfoResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            configInfoResult!!.writeToParcel(parcel, flags)
        }
        if (marketInfoInfoResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            marketInfoInfoResult!!.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<QuoteInfo> {
        override fun createFromParcel(parcel: Parcel): QuoteInfo {
            // Each argument's readInt consumes one presence flag. Kotlin evaluates arguments left
            // to right, which matches the write order.
            return QuoteInfo(
                if (parcel.readInt() == 0) null else QuoteResult.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ArrayList<StockTagInfo>().apply {
                    // For example, a list of two tags is read as flag 1, count 2, then two
                    // StockTagInfo records. A flag of 0 skips the count read entirely.
                    val size = parcel.readInt() // 读取集合的大小
                    repeat(size) {
                        add(StockTagInfo.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else PageButtonModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else TradeButtonModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PageButtonModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ArrayList<PageButtonModel>().apply {
                    val size = parcel.readInt() // 读取集合的大小
                    repeat(size) {
                        add(PageButtonModel.CREATOR.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else ConfigInfoResult.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else MarketInfoInfoResult.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<QuoteInfo?> {
            return arrayOfNulls(size)
        }
    }
}
