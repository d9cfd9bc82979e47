package com.valvolin.chart.model

/**
 * symbol	股票代码
 * bp1	买入1价
 * bp1Str	买入1价(格式化字符串)
 * bv1	买入1量
 * bp2	买入2价
 * bp2Str	买入2价(格式化字符串)
 * bv2	买入2量
 * bp3	买入3价
 * bp3Str	买入3价(格式化字符串)
 * bv3	买入3量
 * bp4	买入4价
 * bp4Str	买入4价(格式化字符串)
 * bv4	买入4量
 * bp5	买入5价
 * bp5Str	买入5价(格式化字符串)
 * bv5	买入5量
 * sp1	卖出1价
 * sp1Str	卖出1价(格式化字符串)
 * sv1	卖出1量
 * sp2	卖出2价
 * sp2Str	卖出2价(格式化字符串)
 * sv2	卖出2量
 * sp3	卖出3价
 * sp3Str	卖出3价(格式化字符串)
 * sv3	卖出3量
 * sp4	卖出4价
 * sp4Str	卖出4价(格式化字符串)
 * sv4	卖出4量
 * sp5	卖出5价
 * sp5Str	卖出5价(格式化字符串)
 * sv5	卖出5量
 * appointCompare	指定价格比较
 * timestamp	数据时间
 *
 */

data class BidOfferModel(
    val symbol: String,//股票代码
    val bp1: Double?,
    val bp1Str: String?,
    val bv1: Long?,
    val bp2: Double?,
    val bp2Str: String?,
    val bv2: Long?,
    val bp3: Double?,
    val bp3Str: String?,
    val bv3: Long?,
    val bp4: Double?,
    val bp4Str: String?,
    val bv4: Long?,
    val bp5: Double?,
    val bp5Str: String?,
    val bv5: Long?,
    val sp1: Double?,
    val sp1Str: String?,
    val sv1: Long?,
    val sp2: Double?,
    val sp2Str: String?,
    val sv2: Long?,
    val sp3: Double?,
    val sp3Str: String?,
    val sv3: Long?,
    val sp4: Double?,
    val sp4Str: String?,
    val sv4: Long?,
    val sp5: Double?,
    val sp5Str: String?,
    val sv5: Long?,
    val appointCompare: Double?,
    val buyPercent: Double?,
    val sellPercent: Double?,
    val timestamp: Long,
) {
    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * toString and copy(); a copied model starts with null here.
     */
    var lastClose: Double? = null

    fun transferBuy(config: Int = 1): MutableList<BuySellItem> {
        val buys = mutableListOf<BuySellItem>()
        // A null close counts as 0.0, so each difference is then the raw price. A missing level
        // price also counts as 0.0: with close 10.0 it gives -10.0.
        val closePrice = lastClose ?: 0.0
        // Only 1 gives the single top level; any other value gives all five.
        if (config == 1) {
            buys.add(BuySellItem("买1", bp1Str, bv1, ((bp1 ?: 0.0) - closePrice)))
        } else {
            buys.add(BuySellItem("买1", bp1Str, bv1, ((bp1 ?: 0.0) - closePrice)))
            buys.add(BuySellItem("买2", bp2Str, bv2, ((bp2 ?: 0.0) - closePrice)))
            buys.add(BuySellItem("买3", bp3Str, bv3, ((bp3 ?: 0.0) - closePrice)))
            buys.add(BuySellItem("买4", bp4Str, bv4, ((bp4 ?: 0.0) - closePrice)))
            buys.add(BuySellItem("买5", bp5Str, bv5, ((bp5 ?: 0.0) - closePrice)))
        }
        return buys
    }

    fun transferSell(config: Int = 1): MutableList<BuySellItem> {
        val closePrice = lastClose ?: 0.0
        val sells = mutableListOf<BuySellItem>()
        if (config == 1) {
            sells.add(BuySellItem("卖1", sp1Str, sv1, ((sp1 ?: 0.0) - closePrice)))
        } else {
            // Levels go from 5 down to 1, the reverse of transferBuy's order.
            sells.add(BuySellItem("卖5", sp5Str, sv5, ((sp5 ?: 0.0) - closePrice)))
            sells.add(BuySellItem("卖4", sp4Str, sv4, ((sp4 ?: 0.0) - closePrice)))
            sells.add(BuySellItem("卖3", sp3Str, sv3, ((sp3 ?: 0.0) - closePrice)))
            sells.add(BuySellItem("卖2", sp2Str, sv2, ((sp2 ?: 0.0) - closePrice)))
            sells.add(BuySellItem("卖1", sp1Str, sv1, ((sp1 ?: 0.0) - closePrice)))
        }
        return sells
    }

    /**
     * Null percentages pass through unchanged.
     */
    fun transferPercent(): BuySellPercent {
        return BuySellPercent(buyPercent, sellPercent)
    }
}
