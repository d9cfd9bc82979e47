/*
 * Wraps raw profit trend JSON for a stock analysis card and turns its "list" array into menu
 * entries. getMenuItems refills the inherited cartMenus list in place and returns that same list,
 * so callers share it with the card.
 */
package app.stock.card

import com.google.gson.JsonObject
import com.valvolin.chart.model.CartContainerMenuModel
import com.valvolin.model.QuoteResult

class ProfitTrendModel(
    var trendData: JsonObject? = null, //趋势原始数据
    var reportPeriodCategory: Int = 4,
    var chartClassify: String? = "netProfit",//趋势分类
    quoteResult: QuoteResult? = null
) : BaseCard(
    analysisType = 2,
    quoteResult = quoteResult
) {
    fun getMenuItems(): MutableList<CartContainerMenuModel> {
        cartMenus.clear()

        // A missing field or a non-object entry throws here; the exception ends the loop silently
        // and the entries added before it stay in the list.
        try {
            trendData?.let {
                val list = it.getAsJsonArray("list")
                list?.forEach { item ->
                    cartMenus.add(
                        CartContainerMenuModel(
                            menuTitle = item.asJsonObject["reportPeriodCategoryStr"].asString,
                            bizType = item.asJsonObject["reportPeriodCategory"].asInt
                        )
                    )

                }
            }
        } catch (e: Exception) {

        }
        return cartMenus
    }
}
