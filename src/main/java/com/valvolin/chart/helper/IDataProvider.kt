/*
 * Supplies a chart with quote decimals, its displayed max/min, layout direction and unit.
 */
package com.valvolin.chart.helper

interface IDataProvider {

    fun getQuoteFractionDigits(): Int

    fun getDisplayMaxMin(): Pair<Double, Double>

    fun isRightToLeft(containerWidth: Float): Boolean

    fun initUnit(unit: String)

}
