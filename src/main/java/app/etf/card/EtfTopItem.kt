/*
 * Pairs ETF data with its topIndex, which defaults to -1.
 */
package app.etf.card

import com.valvolin.common.model.ETFDataInfo

class EtfTopItem(var etfDataInfo: ETFDataInfo? = null, var topIndex: Int = -1)
