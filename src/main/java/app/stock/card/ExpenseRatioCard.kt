/*
 * Holds the period-expense chart data along with the chart's current period category and classify.
 * Its menu builder reads the JSON "list" array into the card's shared cartMenus list.
 */
package app.stock.card

import com.google.gson.JsonObject
import com.valvolin.chart.model.CartContainerMenuModel
import com.valvolin.model.QuoteResult

/**
 * By default the period category is 4 and the classify is "grossProfit".
 */
class ExpenseRatioCard(var expenseRatioData: JsonObject? = null, var reportPeriodCategory: Int = 4, var chartClassify: String? = "grossProfit", quoteResult: QuoteResult? = null) : QuoteCardBase(7, quoteResult = quoteResult) {

    /**
     * 时间筛选栏
     */
    fun buildMenuItems(): MutableList<CartContainerMenuModel> {
        // The same inherited list is cleared and refilled, so earlier results are replaced rather
        // than appended.
        cartMenus.clear()
        // A parse error, such as an element that is not an object or a missing field, stops the
        // loop silently and keeps the items added so far.
        try {
            expenseRatioData?.getAsJsonArray("list")?.forEach {
                cartMenus.add(CartContainerMenuModel(it.asJsonObject.get("reportPeriodCategoryStr").asString, it.asJsonObject.get("reportPeriodCategory").asInt))
            }
        } catch (e: Exception) {
        }
        return this.cartMenus
    }
}
