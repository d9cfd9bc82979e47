package app.stock.card

import com.valvolin.model.FundManagerModel

/**
 * 基金经理
 */
class FundManagerCard(var fundManager: FundManagerModel? = null) : StockCardBase(26)
