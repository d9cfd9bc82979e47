/*
 * Holds the data for the fund performance card: the quote, the performance figures, the nav list
 * and the selected tab index, with 27 passed to StockCardBase. buildPerformanceRows turns the
 * performance data into fixed-order display rows. Each row pairs a label from a string array with
 * a return value, a rank and a total count.
 */
package app.stock.card

import com.valvolin.fq.R
import com.valvolin.model.FundPerformance
import com.valvolin.model.FundProductNav
import com.valvolin.model.QuoteResult
import com.blankj.utilcode.util.StringUtils

class FundPerformanceCard(
    val quote: QuoteResult? = null,
    var performance: FundPerformance? = null,
    var navList: List<FundProductNav>? = null,
    var selectIndex: Int = 0): StockCardBase(27) {

    /**
     * Always builds exactly nine rows in label order, even when performance is null; then every
     * value is null. The labels array needs at least nine entries or the indexing throws. The last
     * row carries no rank or total.
     */
    fun buildPerformanceRows(): MutableList<PerformanceInfo> {
        val result = mutableListOf<PerformanceInfo>()
        val labels = StringUtils.getStringArray(R.array.fq_stock_performance_labels)
        val data = performance
        result.add(PerformanceInfo(labels[0], data?.sylZ, data?.rankW, data?.wsc))
        result.add(PerformanceInfo(labels[1], data?.sylY, data?.rankM, data?.msc))
        result.add(PerformanceInfo(labels[2], data?.syl3Y, data?.rankQ, data?.qsc))
        result.add(PerformanceInfo(labels[3], data?.syl6Y, data?.rankHy, data?.hysc))
        result.add(PerformanceInfo(labels[4], data?.syl1N, data?.rankY, data?.ysc))
        result.add(PerformanceInfo(labels[5], data?.syl3N, data?.rankTry, data?.trysc))
        result.add(PerformanceInfo(labels[6], data?.syl5N, data?.rankFy, data?.fysc))
        result.add(PerformanceInfo(labels[7], data?.sylJn, data?.rankSy, data?.sysc))
        result.add(PerformanceInfo(labels[8], data?.sylLn, null, null))
        return result
    }

}
