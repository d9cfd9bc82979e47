/*
 * Runs double arithmetic through BigDecimal so that add, sub, mul and scale round their result to
 * a fixed number of decimal places (two, half-up, by default) before converting back to Double.
 * div returns the scaled BigDecimal itself instead. Each method takes an optional scale and one of
 * the int rounding-mode constants of BigDecimal.
 */
package com.valvolin.common.utils

import java.math.BigDecimal

object BigDecimalUtilsKt {

    //小数点位数
    const val DECIMAL_POINT_NUMBER = 2

    /**
     * @Description : double加法运算
     */
    @JvmStatic
    fun add(
        d1: Double, d2: Double,
        newScale: Int = DECIMAL_POINT_NUMBER,
        roundingMode: Int = BigDecimal.ROUND_HALF_UP
    ): Double {
        // BigDecimal.valueOf(Double) uses the double's shortest decimal form, so rounding sees that.
        // scale(1.005) gives 1.01. NaN or infinite input throws
        // NumberFormatException.
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        // add(0.1, 0.2) sums the decimals 0.1 and 0.2 to exactly 0.3, so the result is 0.3 and not
        // 0.30000000000000004.
        return b1.add(b2)
            .setScale(newScale, roundingMode)
            .toDouble()
    }

    /**
     * @Description : double减法运算
     */
    @JvmStatic
    fun sub(
        d1: Double, d2: Double,
        newScale: Int = DECIMAL_POINT_NUMBER,
        roundingMode: Int = BigDecimal.ROUND_HALF_UP
    ): Double {
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        // sub(1.0, 0.995) gives exactly 0.005, which rounds half-up to 0.01.
        return b1.subtract(b2)
            .setScale(newScale, roundingMode)
            .toDouble()
    }

    /**
     * @Description : double乘法运算
     */
    @JvmStatic
    fun mul(
        d1: Double, d2: Double,
        newScale: Int = DECIMAL_POINT_NUMBER,
        roundingMode: Int = BigDecimal.ROUND_HALF_UP
    ): Double {
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        // mul(2.675, 1.0) gives 2.675, which rounds half-up to 2.68.
        return b1.multiply(b2)
            .setScale(newScale, roundingMode)
            .toDouble()
    }

    /**
     * @Description : double除法运算
     */
    @JvmStatic
    fun div(
        d1: Double, d2: Double,
        newScale: Int = DECIMAL_POINT_NUMBER,
        roundingMode: Int = BigDecimal.ROUND_HALF_UP
    ): BigDecimal {
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        // With an explicit scale, a non-terminating quotient does not throw: div(1.0, 3.0) gives
        // 0.33. A zero divisor throws ArithmeticException.
        return b1.divide(b2, newScale, roundingMode)
    }

    /**
     * @Description : double保留小数位
     */
    @JvmStatic
    fun scale(
        d1: Double,
        newScale: Int = DECIMAL_POINT_NUMBER,
        roundingMode: Int = BigDecimal.ROUND_HALF_UP
    ): Double {
        val b1 = BigDecimal.valueOf(d1)
        // A negative newScale rounds left of the point: scale(1234.5, -2) gives 1200.0.
        return b1.setScale(newScale, roundingMode)
            .toDouble()
    }
}
