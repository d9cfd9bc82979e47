/*
 * Adds client-side sorting to the ETF list. Three comparator blocks sort etfList in place by
 * current, chgPercent or premiumRate. currentSortBy records the active mode: 1/2, 3/4 and 5/6 are
 * the ascending/descending pairs for each field, and 0 means ordering by sortBy. startSortBy picks
 * a block and rebuilds the cards at once, while checkSortForRefreshData reapplies the stored mode
 * to fresh data without touching the cards.
 */
package com.valvolin.fq.pageui.etf.fragment

import app.etf.card.EtfInfoHolder
import com.valvolin.common.base.adapter.binder.Blank32dpCard
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.ETFDataInfo
import com.valvolin.common.xblog.XbLog

abstract class AbsETFSpecialSortByFragment : AbsETFSpecialFragment() {

    /**
     * The comparators read this at sort time, so it must be set before a block runs, as
     * startDataSort does.
     */
    private var currentSortBy: Int = 0

    private val currentSortByBlock = {
        etfList.sortWith(Comparator { o1, o2 ->
            val result = if (o2.current == null) {
                if (o1.current == null) 0 else -1
            } else {
                if (o1.current == null) {
                    1
                } else {
                    // Even modes sort descending and odd modes ascending: with values 1 and 3,
                    // mode 2 gives 3, 1 and mode 1 gives 1, 3.
                    if (currentSortBy == 2) {
                        o2.current.notNull().compareTo(o1.current.notNull())
                    } else {
                        o1.current.notNull().compareTo(o2.current.notNull())
                    }
                }
            }
            result
        })
    }

    private val chgPercentSortByBlock = {
        etfList.sortWith(Comparator { o1, o2 ->
            val result = if (o2.chgPercent == null) {
                if (o1.chgPercent == null) 0 else -1
            } else {
                if (o1.chgPercent == null) {
                    1
                } else {
                    if (currentSortBy == 4) {
                        o2.chgPercent.notNull().compareTo(o1.chgPercent.notNull())
                    } else {
                        o1.chgPercent.notNull().compareTo(o2.chgPercent.notNull())
                    }
                }
            }
            result
        })
    }

    //溢价率排序
    private val premiumRateSortByBlock = {
        etfList.sortWith(Comparator { o1, o2 ->
            val result = if (o2.premiumRate == null) {
                if (o1.premiumRate == null) 0 else -1
            } else {
                if (o1.premiumRate == null) {
                    1
                } else {
                    if (currentSortBy == 6) {
                        o2.premiumRate.notNull().compareTo(o1.premiumRate.notNull())
                    } else {
                        o1.premiumRate.notNull().compareTo(o2.premiumRate.notNull())
                    }
                }
            }
            result
        })
    }

    override fun initListener() {
        super.initListener()
    }

    /**
     * 组装卡片列表，始终使用当前的 etfList
     */
    override fun assembleCardListWithData(list: List<ETFDataInfo>, isLoadMore: Boolean) {
        // The list argument is ignored, and cards are appended without clearing cardList, so
        // callers clear it first. A blank card follows the entries, so three ETFs give four cards.
        etfList.forEach {
            cardList.add(EtfInfoHolder(it))
        }
        cardList.add(Blank32dpCard())
    }

    override fun checkSortForRefreshData() {
        // Mode 0 matches no branch, so fresh data keeps the order in which it arrived.
        when (currentSortBy) {
            1, 2 -> {
                startDataSort(isRefreshData = true, selectSortBy = currentSortBy, block = currentSortByBlock)
            }

            3, 4 -> {
                startDataSort(isRefreshData = true, selectSortBy = currentSortBy, block = chgPercentSortByBlock)
            }

            5, 6 -> {
                startDataSort(isRefreshData = true, selectSortBy = currentSortBy, block = premiumRateSortByBlock)
            }
        }
    }

    /**
     * @param sortByType 1：现价排序、2：涨跌幅排序、3：溢价率排序，其他值不排序
     */
    fun startSortBy(sortByType: Int = 0, selectSortBy: Int = 0) {
        // startSortBy(2, 4) sorts by chgPercent descending, and any sortByType outside 1..3 does
        // nothing.
        val block: (() -> Unit)? = when (sortByType) {
            1 -> currentSortByBlock
            2 -> chgPercentSortByBlock
            3 -> premiumRateSortByBlock
            else -> null
        }
        block?.let {
            startDataSort(selectSortBy = selectSortBy, block = block)
        }
    }

    private fun startDataSort(
            isRefreshData: Boolean = false,
            selectSortBy: Int = 0,
            block: (() -> Unit)? = null
    ) {
        XbLog.d(
                TAG,
                "startDataSort isRefreshData=$isRefreshData"
        )
        this.currentSortBy = selectSortBy
        // Mode 0 orders entries by their sortBy value and ignores the block.
        if (selectSortBy == 0) {
            this.etfList.sortWith(Comparator { o1, o2 -> o1.sortBy.compareTo(o2.sortBy) })
        } else {
            block?.invoke()
        }
        // During a refresh, processDataList runs right afterwards, so only a user-triggered sort
        // rebuilds cardList and notifies the adapter here.
        if (!isRefreshData) {
            updateOrderTypeUi()
            cardList.clear()
            assembleCardListWithData(this.etfList, false)
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    private fun updateOrderTypeUi() {
    }

}
