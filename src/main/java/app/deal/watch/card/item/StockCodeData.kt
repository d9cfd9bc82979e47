/*
 * Holds an optional, mutable product code entry, with the same shape as FundCodeData.
 */
package app.deal.watch.card.item

import com.valvolin.common.model.WatchProductCodeData

class StockCodeData(var codeData: WatchProductCodeData? = null)
