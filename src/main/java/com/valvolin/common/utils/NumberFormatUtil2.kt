package com.valvolin.common.utils

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * A number with exactly [fractionDigits] decimals, rounded half up, without grouping: format(3.14159, 2)
 * gives "3.14", format(2.0, 2) gives "2.00".
 */
object NumberFormatUtil2 {

    @JvmStatic
    fun format(value: Double, fractionDigits: Int): String {
        val format = DecimalFormat()
        format.isGroupingUsed = false
        format.roundingMode = RoundingMode.HALF_UP
        format.minimumIntegerDigits = 1
        format.minimumFractionDigits = fractionDigits
        format.maximumFractionDigits = fractionDigits
        return format.format(value)
    }

    @JvmStatic
    fun formatDecimal(value: Double, fractionDigits: Int): String = format(value, fractionDigits)
}
