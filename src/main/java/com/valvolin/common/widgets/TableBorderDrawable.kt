package com.valvolin.common.widgets

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The border of a table cell in the AI chat's markdown tables: a stroke of the given width and
 * colour around the cell's bounds.
 */
class TableBorderDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    /** Sets the stroke width in pixels and its colour, and redraws. */
    fun update(borderWidth: Int, borderColor: Int) {
        paint.strokeWidth = borderWidth.toFloat()
        paint.color = borderColor
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val half = paint.strokeWidth / 2f
        val b = bounds
        canvas.drawRect(b.left + half, b.top + half, b.right - half, b.bottom - half, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
