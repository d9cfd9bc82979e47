/*
 * Defines integer quote-type codes grouped by market, with predicates that classify a code as
 * index, industry, stock, floor fund or bond by comparing it against explicit constants.
 */
package com.valvolin.model

object QuoteResultType {
    /**
     * The hundreds digit marks the market group: 1 for A-share, 2 for US, 3 for HK. The last digit
     * marks the kind, so 101, 201 and 301 are all indexes.
     */
    const val UN_KNOW = 0 // 未知
    const val CN_QUOTE = 100 // A股行情
    const val CN_INDEX = 101 // A股指数
    const val CN_FUND = 102  // A股基金(场内基金) ETF LOF...
    const val CN_BOND = 103 // A股债券（可转债...）
    const val US_QUOTE = 200 // 美股行情
    const val US_INDEX = 201 // 美股指数
    const val HK_QUOTE = 300 // 港股行情
    const val HK_INDEX = 301 // 港股指数
    const val SW_INDUSTRY = 501 // 申万行业
    const val BK_CONCEPT = 601 // 概念行业

    /**
     * 是否指数类型
     */
    fun isIndexType(type: Int = UN_KNOW): Boolean {
        // Lists the three index codes explicitly rather than testing the last digit, so a new
        // index code has to be added here as well.
        return type == CN_INDEX || type == US_INDEX || type == HK_INDEX
    }

    /**
     * 是否行业
     */
    fun isIndustryType(type: Int = UN_KNOW): Boolean {
        // Only SW_INDUSTRY counts; BK_CONCEPT (601) returns false here.
        return type == SW_INDUSTRY
    }

    /**
     * 是否A股股票
     */
    fun isStockCnQuoteType(type: Int = UN_KNOW): Boolean {
        return type == CN_QUOTE
    }

    /**
     * 是否股票
     */
    fun isStockType(type: Int = UN_KNOW): Boolean {
        // Covers A-share, US and HK stocks, whereas isStockCnQuoteType accepts CN_QUOTE alone.
        return type == CN_QUOTE || type == US_QUOTE || type == HK_QUOTE
    }

    /**
     * 是否场内基金
     */
    fun isFloorFundType(type: Int = UN_KNOW): Boolean {
        return type == CN_FUND
    }

    /**
     * 是否债券类型
     */
    fun isBondType(type: Int = UN_KNOW): Boolean {
        return type == CN_BOND
    }
}
