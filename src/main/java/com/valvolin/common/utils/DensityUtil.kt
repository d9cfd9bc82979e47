package com.valvolin.common.utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * Converts sizes given in dp (or another TypedValue unit) to pixels with the screen's display
 * metrics. The callers name the dp-to-pixel conversion in several ways; each gives the same
 * rounded pixel count.
 */
object DensityUtil {

    private val metrics get() = Resources.getSystem().displayMetrics

    /** dp to whole pixels, rounded to the nearest. */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dipToPx(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dp(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun toPx(dp: Float): Int = dp2px(dp)

    /** [value] in [unit] (a TypedValue.COMPLEX_UNIT_*) to pixels, unrounded, e.g. for text sizes. */
    @JvmStatic
    fun applyDimension(value: Float, unit: Int): Float = TypedValue.applyDimension(unit, value, metrics)

    @JvmStatic
    fun convert(value: Float, unit: Int): Float = applyDimension(value, unit)

    @JvmStatic
    fun toPixels(value: Float, unit: Int): Float = applyDimension(value, unit)
}
