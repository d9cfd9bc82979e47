/*
 * Card data for revenue composition, built on QuoteCardBase with type 6. menuPosition picks a
 * report category from revenueComposition.list, and selectedTab picks that category's product,
 * industry or area breakdown. buildPieEntries turns the chosen breakdown into slice values, and
 * loadReportTitles builds one label per usable report.
 */
package app.stock.card

import com.github.mikephil.charting.data.PieEntry
import com.valvolin.fq.pageui.stock.card.adapter.StockRevenueCompositionAdapter
import com.valvolin.model.QuoteResult
import com.valvolin.model.RevenueCompositionCategoryResult
import com.valvolin.model.RevenueCompositionInfoResult
import com.valvolin.model.StockRevenueCompositionDataModel
import kotlin.math.abs

/**
 * 收入构成
 *
 * @revenueComposition 需要展示的数据
 * @reportTitles 财报标题
 * */
class RevenueCompositionData(
    quoteResult: QuoteResult? = null,
    var revenueComposition: StockRevenueCompositionDataModel? = null
) : QuoteCardBase(6, quoteResult = quoteResult) {

    //报告标题
    val reportTitles: MutableList<String> = mutableListOf()

    /**
     * Tab 0, any other unlisted tab value or a missing category leaves both list and other null,
     * so the result is empty.
     */
    fun buildPieEntries(): List<PieEntry> {
        val entries: MutableList<PieEntry> = mutableListOf()
        val current = getCurrentCategory()
        var list: List<RevenueCompositionInfoResult>? = null
        var other: RevenueCompositionInfoResult? = null

        current?.let {
            when (selectedTab) {
                0 -> {}
                1 -> {
                    other = it.productRevenueCompositionOtherData
                    list = it.product
                }

                2 -> {
                    other = it.industryRevenueCompositionOtherData
                    list = it.industry
                }

                3 -> {
                    other = it.areaRevenueCompositionOtherData
                    list = it.area
                }
            }
        }

        // Keeps only the items whose index is below colorResIds.size - 1, so together with the
        // "other" entry there are at most colorResIds.size slices; with 6 colors that gives 5
        // items plus other.
        list?.forEachIndexed { index, revenueCompositionInfoResult ->
            if (index < StockRevenueCompositionAdapter.colorResIds.size - 1) {
                // A null percentage becomes 0, and abs turns a negative share such as -12.5 into a
                // slice of 12.5.
                val percentOriginal = revenueCompositionInfoResult?.percentOriginal?.toFloat() ?: 0f
                entries.add(PieEntry(abs(percentOriginal)))
            }
        }

        other?.let {
            val percentOriginal = it.percentOriginal?.toFloat() ?: 0f
            entries.add(PieEntry(abs(percentOriginal)))
        }

        return entries
    }


    /**
     * getOrNull returns null when menuPosition is out of range instead of throwing.
     */
    fun getCurrentCategory(): RevenueCompositionCategoryResult? {
        return revenueComposition?.list?.getOrNull(menuPosition)
    }

    fun loadReportTitles() {
        reportTitles.clear()
        revenueComposition?.list?.forEach {
            // Skips reports with a blank name or a non-positive year. The title is the year and
            // the name joined with no separator, so reportTitles indexes can drift from list
            // indexes when entries are skipped.
            if (!it.reportCategoryName.isNullOrBlank() && it.reportYear > 0) {
                reportTitles.add("${it.reportYear}${it.reportCategoryName}")
            }
        }
    }

}
