/*
 * Card model extending BaseCard that holds an optional, mutable product code entry.
 */
package app.deal.watch.card.item

import app.deal.watch.card.BaseCard
import com.valvolin.common.model.WatchProductCodeData

class FundCodeCard(var codeData: WatchProductCodeData? = null) : BaseCard()
