/*
 * Holds integer sort codes for the fund, stock, ETF and opportunity list screens, and maps the
 * active code to one of three arrow icons. The groups reuse the same numbers: 3, for example, is
 * OPPORTUNITY_VALUATION_UP, FUND_ONE_YEAR_UP, FUND_NAV_UP, STOCK_MONTH_UP and ETF_CHG_PERCENT_UP.
 * A code therefore only has meaning inside its own group. Callers pass the active code together
 * with one column's up and down pair, and get back that column's icon.
 */
package com.valvolin.common.model

import android.widget.ImageView

import com.valvolin.common.R

object SortOrderType {
    //监测排序方式 0:未初始化 1:涨跌升 2:涨跌降 3:估值升 4:估值降
    const val OPPORTUNITY_VALUATION_UP    = 3
    const val OPPORTUNITY_VALUATION_DOWN  = 4
    const val OPPORTUNITY_CHG_PERCENT_UP  = 1
    const val OPPORTUNITY_CHG_PERCENT_DOWN= 2
    const val NO_SORT_BY = 0
    //基金监测排序方式 0:未选定 1:估算升 2:估算降 3:涨幅升 4:涨幅降 5:建仓升 6:建仓降
    const val FUND_VALUATION_UP = 1
    const val FUND_VALUATION_DOWN = 2
    const val FUND_ONE_YEAR_UP = 3
    const val FUND_ONE_YEAR_DOWN = 4
    const val FUND_WATCH_DATE_UP = 5
    const val FUND_WATCH_DATE_DOWN = 6

    /**
     * This group has no comment of its own and reuses 1 to 4 for the hold and nav columns.
     */
    const val FUND_HOLD_UP = 1
    const val FUND_HOLD_DOWN = 2
    const val FUND_NAV_UP = 3
    const val FUND_NAV_DOWN = 4

    //股票监测排序
    const val STOCK_PRICE_UP = 7
    const val STOCK_PRICE_DOWN = 8
    const val STOCK_MONTH_UP = 3
    const val STOCK_MONTH_DOWN = 4
    /**
     * In this pair the down code is the smaller number, unlike the other pairs in the file.
     */
    const val STOCK_PE_UP = 2
    const val STOCK_PE_DOWN = 1
    const val STOCK_CHG_PERCENT_UP = 9
    const val STOCK_CHG_PERCENT_DOWN = 10
    const val STOCK_WATCH_DATE_UP = 11
    const val STOCK_WATCH_DATE_DOWN = 12
       //etf排序方式
    const val ETF_CURRENT_UP = 1
    const val ETF_CURRENT_DOWN = 2
    const val ETF_CHG_PERCENT_UP = 3
    const val ETF_CHG_PERCENT_DOWN = 4
    const val ETF_PREMIUM_UP = 5
    const val ETF_PREMIUM_DOWN = 6
    const val ETF_AMOUNT_UP = 7
    const val ETF_AMOUNT_DOWN = 8

    /**
     * The branches are compared in order, so if both targets are equal the up icon wins. Any other
     * code, including NO_SORT_BY when the targets are non-zero, gets the normal icon. A null view
     * is ignored.
     */
    fun setImageViewByOrderType(imageView: ImageView? = null, orderType: Int = NO_SORT_BY, targetUpType: Int = NO_SORT_BY, targetDownType: Int = NO_SORT_BY) {
        if (null == imageView) return
        imageView.setImageResource(when (orderType) {
            targetUpType -> R.drawable.icon_deal_watch_order_up
            targetDownType -> R.drawable.icon_deal_watch_order_down
            else -> R.drawable.icon_deal_watch_order_normal
        })
    }

    /**
     * This uses the same matching rules as setImageViewByOrderType, but with the opportunity icon
     * set.
     */
    fun setImageViewByOrderTypeStyleBlack(imageView: ImageView? = null, sortBy: Int = NO_SORT_BY, targetUpType: Int = NO_SORT_BY, targetDownType: Int = NO_SORT_BY) {
        if (null == imageView) return
        imageView.setImageResource(when (sortBy) {
            targetUpType -> R.drawable.icon_opportunity_sort_up
            targetDownType -> R.drawable.icon_opportunity_sort_down
            else -> R.drawable.icon_opportunity_sort_normal
        })
    }
}
