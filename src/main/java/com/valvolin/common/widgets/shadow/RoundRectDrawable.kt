package com.valvolin.common.widgets.shadow

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A rounded rectangle of one colour with [radius] px corners. Its outline has the same corners and
 * [shadowAlpha] as its alpha, so a view's elevation casts a shadow that follows the corners and is
 * as dark as asked (0 = none, 1 = full).
 */
class RoundRectDrawable(backgroundColor: Int, private val radius: Float, private val shadowAlpha: Float) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply { color = backgroundColor }
    private val bounds = RectF()

    override fun draw(canvas: Canvas) {
        bounds.set(getBounds())
        canvas.drawRoundRect(bounds, radius, radius, paint)
    }

    override fun getOutline(outline: Outline) {
        outline.setRoundRect(getBounds(), radius)
        outline.alpha = shadowAlpha
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
