/*
 * Holds an optional, mutable product code entry without extending BaseCard.
 */
package app.deal.watch.card.item

import com.valvolin.common.model.WatchProductCodeData

class FundCodeData(var codeData: WatchProductCodeData? = null)
