/*
 * Holds integer category codes for watchlist entries, and predicates that test an Int against a
 * single code by plain equality.
 */
package com.valvolin.model

/**
 * 自选数据赋常量设置
 */
object QuoteCategory {
    /**
     * The codes form a 1000 group and a 2000 group. 2002 and 2004 are not assigned in this object.
     */
    const val UN_KNOWN = 0 // 未识别
    const val FUND_WALLET = 1000 // 现金宝
    const val FUND = 1001 // 基金
    const val PO = 1002 // PO基金
    const val EXPERIMENT = 1003 // 实验室
    const val STOCK = 2000 // 股票
    const val INDEX = 2001 // 指数
    const val BOND = 2003 // 债券
    const val INDUSTRY = 2005 // 板块
    const val BK_CONCEPT = 2006 // 概念
    /**
     * Each predicate below defaults its argument to UN_KNOWN, so calling one with no argument
     * returns false.
     */
    const val FLOOR_FUND = 2007 // 场内基金

    /**
     * 是否指数
     */
    fun isIndexCategory(quoteCategory: Int = UN_KNOWN) = quoteCategory == INDEX

    /**
     * 是否股票
     */
    fun isStockCategory(quoteCategory: Int = UN_KNOWN) = quoteCategory == STOCK

    /**
     * 是否债券
     */
    fun isBondCategory(quoteCategory: Int = UN_KNOWN) = quoteCategory == BOND

    /**
     * 是否场内基金
     */
    fun isFloorFundCategory(quoteCategory: Int = UN_KNOWN) = quoteCategory == FLOOR_FUND

    /**
     * 是否行业
     */
    fun isIndustryCategory(quoteCategory: Int = UN_KNOWN) = quoteCategory == INDUSTRY
}
