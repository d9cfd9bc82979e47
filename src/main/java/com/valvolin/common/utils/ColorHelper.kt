package com.valvolin.common.utils

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.blankj.utilcode.util.ColorUtils

/**
 * Colours for drawing: a colour resource read from the app, a "#RRGGBB" string parsed, and a colour
 * given a new alpha (0 to 1). The callers name the alpha change in three ways; each does the same.
 */
object ColorHelper {

    @JvmStatic
    @ColorInt
    fun getColor(@ColorRes id: Int): Int = ColorUtils.getColor(id)

    @JvmStatic
    @ColorInt
    fun parseColor(color: String): Int = Color.parseColor(color)

    @JvmStatic
    @ColorInt
    fun setAlphaComponent(@ColorInt color: Int, alpha: Float): Int = ColorUtils.setAlphaComponent(color, alpha)

    @JvmStatic
    @ColorInt
    fun applyAlpha(@ColorInt color: Int, alpha: Float): Int = setAlphaComponent(color, alpha)

    @JvmStatic
    @ColorInt
    fun withAlpha(@ColorInt color: Int, alpha: Float): Int = setAlphaComponent(color, alpha)
}
