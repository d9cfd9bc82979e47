/*
 * Carries a prediction result plus a flag that selects how year titles are formatted.
 */
package app.stock.card

import com.valvolin.model.StockOrganPredictionCategoryResult

class PredictionTitleCard(
    var result: StockOrganPredictionCategoryResult? = null,
    var type: Int = 0//0=年
)
