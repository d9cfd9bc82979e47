/*
 * Holds cash-flow JSON plus the selected report period and chart type for a card of kind 5, and
 * turns the JSON's "list" array into period menu entries.
 */
package app.stock.card

import com.google.gson.JsonObject
import com.valvolin.chart.model.CartContainerMenuModel
import com.valvolin.model.QuoteResult

class CashFlowChartModel(
        var cashFlowData: JsonObject? = null,
        var reportPeriodCategory: Int = 4,
        var chartClassify: String? = "operatingCashFlow",
        quoteResult: QuoteResult? = null,
        ) : BaseCard(5, quoteResult = quoteResult) {
    fun buildPeriodMenus(): MutableList<CartContainerMenuModel> {
        cartMenus.clear()
        // Any malformed element aborts the loop silently, so the returned list keeps only the
        // entries added before the failure, or none if "list" is missing.
        try {
            this.cashFlowData?.getAsJsonArray("list")?.let {
                for (cashFlowData in it){
                    cartMenus.add(CartContainerMenuModel(cashFlowData.asJsonObject["reportPeriodCategoryStr"].asString,
                            cashFlowData.asJsonObject["reportPeriodCategory"].asInt
                    ))
                }
            }
        }catch (e: Exception){

        }
        return this.cartMenus
    }
}
