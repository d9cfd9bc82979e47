/*
 * Mutable wrapper holding one ETF data entry, which may be null.
 */
package app.etf.card

import com.valvolin.common.model.ETFDataInfo

class EtfInfoHolder(var etfDataInfo: ETFDataInfo? = null)
