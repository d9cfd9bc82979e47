package com.valvolin.common.view.hud

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout

/**
 * The rounded, filled box behind a loading indicator: screens show and hide it while a request runs.
 */
class BackgroundLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Fills the box with [color] and rounds its corners by [cornerRadius] dp. */
    fun setBaseColorAndCornerRadius(color: Int, cornerRadius: Float) {
        val radiusPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, cornerRadius, resources.displayMetrics
        )
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            this.cornerRadius = radiusPx
        }
    }
}
