/*
 * Adds client-side sorting to the opportunity list. currentSortBy picks one of three orders: the
 * server's sortBy field (0), change percent ascending or descending (1/2), or valuation status
 * ascending or descending (3/4). startSortBy reorders pageDataList and rebuilds the cards. After
 * new data arrives, checkSortForRefreshData reapplies the current mode in place and skips the
 * rebuild, because the base class displays the list right after. Both comparators put items that
 * lack the key at the end, in either direction.
 */
package com.valvolin.fq.pageui.main.subtab.opportunity

import com.valvolin.common.base.adapter.binder.Blank10dpCard
import com.valvolin.common.ktex.notNull
import com.valvolin.common.model.StockDailyReportValuationResult
import com.valvolin.common.xblog.XbLog

import opportunity.valuation.model.ValuationHolder

abstract class AbsOpportunitySortByFragment : AbsOpportunityFragment() {

    /**
     * The comparator reads currentSortBy while sorting, so that field has to be set before this
     * block runs.
     */
    private val chgPercentSortByBlock: () -> Unit = {
        pageDataList.sortWith { o1, o2 ->
            chgPercentCompare(o1, o2)
        }
    }

    private val valuationSortByBlock: () -> Unit = {
        pageDataList.sortWith { o1, o2 ->
            valuationCompareTo(o1, o2)
        }
    }

    private fun chgPercentCompare(o1: StockDailyReportValuationResult, o2: StockDailyReportValuationResult): Int {
        return when {
            o1.chgPercent == null && o2.chgPercent == null -> 0
            // A null chgPercent goes after every non-null value whatever the direction: with null
            // and 1.5, the result is 1.5 then null.
            o2.chgPercent == null -> -1
            o1.chgPercent == null -> 1
            else -> {
                // Mode 2 is descending; for example 1.5 and 3.0 come out as 3.0, 1.5.
                if (currentSortBy == 2) o2.chgPercent.notNull().compareTo(
                    o1.chgPercent.notNull()
                )
                else o1.chgPercent.notNull().compareTo(o2.chgPercent.notNull())
            }
        }
    }

    override fun checkSortForRefreshData() {
        when (currentSortBy) {
            1, 2 -> {
                // The refresh flag tells startDataSort to sort only, leaving the card rebuild to
                // processDataList.
                startDataSort(isRefreshData = true, selectSortBy = currentSortBy, block = chgPercentSortByBlock)
            }

            3, 4 -> {
                startDataSort(isRefreshData = true, selectSortBy = currentSortBy, block = valuationSortByBlock)
            }

            else -> {}
        }
    }

    override fun initListener() {
        super.initListener()
    }

    private fun valuationCompareTo(o1: StockDailyReportValuationResult, o2: StockDailyReportValuationResult): Int {
        return when {
            o1.valuationStatus == null && o2.valuationStatus == null -> 0
            o2.valuationStatus == null -> -1
            o1.valuationStatus == null -> 1
            else -> {
                // Items with the same status are ordered newest latestRelatedTimestamp first, in
                // both directions.
                if (o1.valuationStatus == o2.valuationStatus) {
                    o2.latestRelatedTimestamp.notNull().compareTo(o1.latestRelatedTimestamp.notNull())
                } else {
                    // Mode 4 sorts status in descending order; mode 3 sorts it in ascending order.
                    if (currentSortBy == 4)
                        o2.valuationStatus.notNull().compareTo(o1.valuationStatus.notNull())
                    else
                        o1.valuationStatus.notNull().compareTo(o2.valuationStatus.notNull())
                }
            }
        }
    }

    // 0: default order by sortBy; 1/2: change percent (2 descending); 3/4: valuation status (4 descending)
    private var currentSortBy = 0

    private fun startDataSort(isRefreshData: Boolean = false, selectSortBy: Int = 0, block: (() -> Unit)? = null) {
        XbLog.d(TAG, "startDataSort isRefreshData=$isRefreshData")
        // This is stored before the block runs because both comparators read it to choose their
        // direction.
        currentSortBy = selectSortBy
        if (selectSortBy == 0)
            // Mode 0 puts items back in ascending server sortBy order.
            pageDataList.sortWith { o1, o2 ->
                return@sortWith o1.sortBy.compareTo(o2.sortBy)
            }
        else {
            block?.invoke()
        }
        // On a refresh the base class rebuilds the cards right after this, so doing it here too
        // would be wasted work.
        if (!isRefreshData) {
            updateOrderTypeUi()
            // The list is cleared first because assembleCardListWithData only appends.
            cardList.clear()
            assembleCardListWithData(pageDataList, false)
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    private fun updateOrderTypeUi() {
    }


    /**
     * sortByType 1 selects the change percent comparator and 2 selects the valuation comparator.
     * Any other type does nothing, and a valid type with selectSortBy 0 falls back to sortBy
     * order.
     */
    fun startSortBy(sortByType: Int = 0, selectSortBy: Int = 0) {
        val block = when (sortByType) {
            2 -> valuationSortByBlock
            1 -> chgPercentSortByBlock
            else -> null
        }
        block?.let { startDataSort(isRefreshData = false, selectSortBy = selectSortBy, block = it) }
    }

    override fun assembleCardListWithData(list: List<StockDailyReportValuationResult>, isLoadMore: Boolean) {
        // Reads pageDataList and ignores both parameters; each item is followed by a 10dp blank
        // card, so n items give 2n cards.
        pageDataList.forEach {
            cardList.add(ValuationHolder(valuationInfo = it))
            cardList.add(Blank10dpCard())
        }
    }
}
