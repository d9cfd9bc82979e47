/*
 * Mutable holder for an optional stock introduction result.
 */
package app.stock.card

import com.valvolin.model.StockIntroductionInfoResult

class StockIntroductionState(var stockDescInfo: StockIntroductionInfoResult? = null)
