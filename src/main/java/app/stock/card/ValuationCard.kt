/*
 * Picks valuation figures for an analysis card of type 1. menuPosition selects a year from
 * yearList, and valuationType selects pe (0), pb (1) or ps (2). The methods only read these
 * fields, so changing either field changes what the next call returns.
 */
package app.stock.card

import com.valvolin.model.QuoteResult
import com.valvolin.model.StockValuationChartDataModel
import com.valvolin.model.StockValuationDataModel
import com.valvolin.model.ValuationItemResult
import com.valvolin.model.ValuationYearResult

class ValuationCard(
        var valuationData: StockValuationDataModel? = null,
        var valuationType: Int = 0,
        quoteResult: QuoteResult? = null
): BaseCard(analysisType = 1,quoteResult = quoteResult){
    /**
     * Returns null when valuationData or yearList is null, or when menuPosition is outside the
     * list.
     */
    fun getCurrentYearResult():ValuationYearResult?{
        return valuationData?.yearList?.getOrNull(menuPosition)
    }

    /**
     * For example, valuationType 1 returns info.pb. Any type outside 0–2 returns null.
     */
    fun getValuationValue(info: ValuationItemResult?): Double?{
        return when(valuationType){
            0 -> info?.pe
            1 -> info?.pb
            2 -> info?.ps
            else -> null
        }
    }

    /**
     * Chooses the year by menuPosition, then the chart series by valuationType. It returns null if
     * either choice misses.
     */
    fun getValuationChartData(): StockValuationChartDataModel? {
        return getCurrentYearResult()?.let {
            when(valuationType){
                0 -> it.valuationPeChartData
                1 -> it.valuationPbChartData
                2 -> it.valuationPsChartData
                else -> null
            }
        }
    }

}
