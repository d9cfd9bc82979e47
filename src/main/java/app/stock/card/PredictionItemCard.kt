package app.stock.card

import com.valvolin.model.StockOrganPredictionCategoryResult

/**
 * Wraps one nullable prediction category row for PredictionItemBinder.
 */
class PredictionItemCard(var itemData: StockOrganPredictionCategoryResult? = null)
