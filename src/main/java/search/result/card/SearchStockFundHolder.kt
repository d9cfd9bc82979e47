/*
 * Mutable wrapper around a nullable StockInFundModel, defaulting to null.
 */
package search.result.card

import com.valvolin.common.model.StockInFundModel

class SearchStockFundHolder(var stockFund: StockInFundModel? = null) {

}
