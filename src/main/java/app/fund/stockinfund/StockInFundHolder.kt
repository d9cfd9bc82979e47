/*
 * Wraps an optional StockInFundModel, null by default, in a read-only property.
 */
package app.fund.stockinfund

import com.valvolin.common.model.StockInFundModel

class StockInFundHolder(val stockInFundModel: StockInFundModel? = null)
