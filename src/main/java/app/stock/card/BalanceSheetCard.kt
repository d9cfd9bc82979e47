/*
 * Holds balance-sheet JSON for an analysis card (analysis type 4) and turns its "list" array into
 * report-period menu entries. parseReportPeriods rebuilds the inherited cartMenus list on every
 * call and returns it.
 */
package app.stock.card

import com.google.gson.JsonObject
import com.valvolin.chart.model.CartContainerMenuModel
import com.valvolin.model.QuoteResult

class BalanceSheetCard(
        var balanceSheetData: JsonObject? = null,
        var reportPeriodCategory: Int = 4,
        var chartClassify: String? = "assetLiabilityRatio", // 资产负债率
        quoteResult: QuoteResult? = null,
): BaseCard(analysisType = 4,quoteResult = quoteResult){
    /**
     * Clears cartMenus, then adds one entry per element of "list", pairing the
     * reportPeriodCategoryStr title with the integer reportPeriodCategory. A null balanceSheetData
     * or a missing array gives an empty list. If an element throws while being read, parsing stops
     * and the entries added before it stay. The returned list is the cartMenus instance itself.
     */
    fun parseReportPeriods():MutableList<CartContainerMenuModel>{
        cartMenus.clear()
        try {
            balanceSheetData?.getAsJsonArray("list")?.let { jsonArray ->
                for (periodElement in jsonArray) {
                    val title = periodElement.asJsonObject.get("reportPeriodCategoryStr").asString
                    val period = periodElement.asJsonObject.get("reportPeriodCategory").asInt
                    val item = CartContainerMenuModel(title, period)
                    cartMenus.add(item)
                }
            }
        }catch (e:Exception){

        }
        return cartMenus
    }
}
