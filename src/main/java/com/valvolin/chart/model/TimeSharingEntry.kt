/*
 * Holds one chart point with all values nullable; as a data class, its equals and copy cover all
 * twelve constructor properties.
 */
package com.valvolin.chart.model

data class TimeSharingEntry(
    val c: Double?,
    val vol: Double?,
    val avg: Double?,
    val chg: Double?,
    val chgP: Double?,
    val ts: Long?,
    val amt: Double?,
    val h: Double?,
    val l: Double?,
    val dif: Double?,
    val dea: Double?,
    val macd: Double?
) : BaseEntry(){

    /**
     * Prints every property under its short name, in constructor order.
     */
    override fun toString(): String {
        return "TimeSharingEntry(c=$c, vol=$vol, avg=$avg, chg=$chg, chgP=$chgP, ts=$ts, amt=$amt, h=$h, l=$l, dif=$dif, dea=$dea, macd=$macd)"
    }
}
