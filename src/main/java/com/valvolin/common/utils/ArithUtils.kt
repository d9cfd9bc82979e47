package com.valvolin.common.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Exact decimal arithmetic for money and market figures: the operands go through BigDecimal, so
 * 0.1 + 0.2 style binary errors do not reach the displayed text; rounding is half-up.
 */
object ArithUtils {

    /** [v1] / [v2] rounded to [scale] decimals. */
    @JvmStatic
    fun div(v1: Double, v2: Double, scale: Int): Double {
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).toDouble()
    }

    /** [v1] / [v2] as text with two decimals at most and no trailing zeros (1999 / 100 = "19.99", 1000 / 100 = "10"). */
    @JvmStatic
    fun divStringAutoScale(v1: Int, v2: Double): String {
        return BigDecimal(v1).divide(BigDecimal.valueOf(v2), 2, RoundingMode.HALF_UP)
            .stripTrailingZeros().toPlainString()
    }
}

/** This value rounded half-up to [scale] decimals. */
fun Double.scale(scale: Int = 2): Double =
    BigDecimal.valueOf(this).setScale(scale, RoundingMode.HALF_UP).toDouble()

/** This value divided by [other], rounded half-up to [scale] decimals. */
fun Double.div(other: Double, scale: Int): Double = ArithUtils.div(this, other, scale)

/** This value times [other], without binary rounding error. */
fun Double.mul(other: Double): Double =
    BigDecimal.valueOf(this).multiply(BigDecimal.valueOf(other)).toDouble()
