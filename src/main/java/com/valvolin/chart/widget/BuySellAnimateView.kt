/*
 * Draws a thin horizontal bar that splits the view's width between a red buy share on the left and
 * a green sell share on the right. onBuySellPercentLoaded stores a BuySellPercent and invalidates
 * the view, and onDraw then calls drawUpDownHorizontal once data is present. The two bars meet
 * where the percentages place them, and a white slanted strip is painted over the meeting point.
 * If either percentage is exactly zero, one fully rounded bar in a single colour is drawn instead.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.model.BuySellPercent
import com.blankj.utilcode.util.SizeUtils

class BuySellAnimateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var buySellPercent: BuySellPercent? = null

    private fun drawUpDownHorizontal(canvas: Canvas) {
        val top = SizeUtils.dp2px(0f).toFloat()
        // Radii come in x,y pairs per corner, clockwise from top-left, so only the left end of the
        // buy bar is rounded; the sell array rounds only the right end.
        val buyLineCornerRadii = floatArrayOf(
            15f, 15f, 0f, 0f,
            0f, 0f, 15f, 15f
        )
        val sellLineCornerRadii = floatArrayOf(
            0f, 0f, 15f, 15f,
            15f, 15f, 0f, 0f
        )
        // For example, with a width of 300 and buyPercent 60, the red bar ends at x = 180.
        val buyLineRight = width.toFloat() * (buySellPercent?.buyPercent?.toFloat() ?: 0f) / 100f
        // With sellPercent 40, the green bar starts at 300 - 120 = 180, so the bars touch exactly
        // when the two percentages sum to 100.
        val sellLineLeft = width.toFloat() - width.toFloat() * (buySellPercent?.sellPercent?.toFloat() ?: 0f) / 100f
        val bottomY = width
        // The bar is 6dp tall, starting at y = 0.
        val bottom = top + SizeUtils.dp2px(6f)

        val gap = SizeUtils.dp2px(2f).toFloat()

        // 内间隙坐标
        val buyGap = buyLineRight - gap
        val sellGap = sellLineLeft + gap

        // The shared paint is recoloured before every drawPath, so each colour assignment has to
        // come before its own draw call.
        val paint = DrawToolHelper.barPaint

        if (buySellPercent?.buyPercent == 0.0 || buySellPercent?.sellPercent == 0.0) {
            val emptyCornerRadii = floatArrayOf(
                15f, 15f,
                15f, 15f,
                15f, 15f,
                15f, 15f
            )
            val empty = Path()
            val emptyRect = RectF(0f, top, bottomY.toFloat(), bottom)
            empty.addRoundRect(emptyRect, emptyCornerRadii, Path.Direction.CW)
            // A zero sell share gives an all-red bar; otherwise, with a zero buy share, the bar is
            // all green.
            paint.color = if (buySellPercent?.sellPercent == 0.0) DrawToolHelper.red else DrawToolHelper.green
            canvas.drawPath(empty, paint)
            return
        }

        val buyLinePath = Path()
        val buyLineRect = RectF(0f, top, buyLineRight, bottom)
        buyLinePath.addRoundRect(buyLineRect, buyLineCornerRadii, Path.Direction.CW)
        paint.color = DrawToolHelper.red
        canvas.drawPath(buyLinePath, paint)

        val sellLinePath = Path()
        val sellLineRect = RectF(sellLineLeft, top, bottomY.toFloat(), bottom)
        sellLinePath.addRoundRect(sellLineRect, sellLineCornerRadii, Path.Direction.CW)
        paint.color = DrawToolHelper.green
        canvas.drawPath(sellLinePath, paint)

        // With both edges at 180 and a gap g, the points are (180,top), (180+g,top), (180,bottom)
        // and (180-g,bottom), a parallelogram g wide that leans left toward the bottom.
        val gapPath = Path()
        gapPath.moveTo(buyGap + gap, top)
        gapPath.lineTo(sellGap, top)
        gapPath.lineTo(sellGap - gap, bottom)
        gapPath.lineTo(buyGap, bottom)
        paint.color = DrawToolHelper.whiteColor

        // This is drawn last so that it paints over the ends of both bars.
        canvas.drawPath(gapPath, paint)
    }

    private fun calculate() {
    }

    fun onBuySellPercentLoaded(buySellPercent: BuySellPercent) {
        this.buySellPercent = buySellPercent
        calculate()
        invalidate()
    }

    private fun drawEmpty(canvas: Canvas) {
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (buySellPercent == null) {
            drawEmpty(canvas)
        }else{
            drawUpDownHorizontal(canvas)
        }
    }
}
