/*
 * Abstract base View giving chart subclasses shared drawing helpers: a no-data message and the
 * boxed labels shown at the X and Y axes on a long press. Geometry comes from viewPortHandler,
 * whose width and height clamp and anchor the labels, and colors and paints come from
 * DrawToolHelper. The helpers draw on a canvas passed in by the caller, so subclasses call them
 * from their own draw pass.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View

import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.helper.ViewPortHandler
import com.valvolin.chart.listener.IChartContentProvider

import com.valvolin.common.utils.DensityUtil

abstract class BaseChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var chartContentProvider: IChartContentProvider? = null
    val viewPortHandler = ViewPortHandler()


    /**
     * 子类判断是否有数据
     */
    abstract fun isEmpty(): Boolean

    /**
     * K线计算逻辑
     */
    open fun calculate() {}

    /**
     * 绘制没数据显示
     */
    fun drawEmpty(canvas: Canvas) {
        // Half the viewport height; the layout's top edge is placed here, so the text sits just
        // below the vertical middle.
        val chartHeight = viewPortHandler.height() / 2
        val spannableStringBuilder = SpannableStringBuilder()
        val spannable = SpannableString("该标的暂无数据")
        spannable.setSpan(
            ForegroundColorSpan(DrawToolHelper.markerColor),
            0,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.append(spannable)
        val textPaint = TextPaint()
        textPaint.textSize = DensityUtil.dp2px(14f).toFloat()
        textPaint.color = DrawToolHelper.markerColor
        textPaint.isAntiAlias = true
        // StaticLayout draws from the origin, so the canvas is shifted down first and shifted back
        // afterwards; with height 400 it moves down 200 and then up 200, which leaves later
        // drawing on this canvas unaffected.
        canvas.translate(0f, chartHeight.toFloat())
        StaticLayout(
            spannableStringBuilder,
            textPaint,
            width,
            Layout.Alignment.ALIGN_CENTER,
            1f,
            0f,
            false
        ).draw(canvas)
        canvas.translate(0f, 0f - chartHeight)
    }

    /**
     * Draws a white filled rounded box, then its 1.5px valueColor outline with the same Paint; the
     * fill goes first so it does not cover the outline. The box extends 8px past the text on both
     * sides, with vertical edges at top - 2 and top - 36.
     */
    fun drawPressSquare(left: Float, top: Float, height: Float, width: Float, canvas: Canvas){
        val padding = 8f
        val rect = RectF(left - padding, top - 2, left + width + padding, top - 36)
        val fillPaint = Paint()
        fillPaint.color = DrawToolHelper.whiteColor
        fillPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, 4f, 4f, fillPaint)

        fillPaint.color = DrawToolHelper.valueColor
        fillPaint.style = Paint.Style.STROKE
        fillPaint.isAntiAlias = true
        fillPaint.strokeWidth = 1.5f
        canvas.drawRoundRect(rect, 4f, 4f, fillPaint)
    }

    /**
     * 绘制X轴长按显示的值
     */
    fun drawXAxisPressValue(x: Float, label: String, canvas: Canvas) {
        val paint: Paint = DrawToolHelper.valuePaint
        val measureText = paint.measureText(label)


        val measureTextToXDiv2: Float = measureText / 2
        var startX: Float = x - measureTextToXDiv2 //减文本一半宽度
        // Center the label on x and clamp it to the viewport: a 60px label at x = 10 gives startX
        // -20, which is pinned to 0.
        if (startX < 0) { // 不能比view 还小
            startX = 0f
        } else if (x + measureTextToXDiv2 > viewPortHandler.width()) { // 不能超出View最右侧右侧
            startX = viewPortHandler.width() - measureText
        }

        // 画框
        drawPressSquare(startX, viewPortHandler.height().toFloat(), 18f, measureText, canvas)
        canvas.drawText(
            label,
            startX,
            viewPortHandler.height() -  8f,
            paint
        )
    }

    fun drawYAxisPressValue(
        x: Float,
        y: Float,
        label: String,
        canvas: Canvas
    ) {
        val paint: Paint = DrawToolHelper.valuePaint
        val measureText = paint.measureText(label)
        val textHeight = 18f
        val padding = 8f
        // The label goes to the side away from the press: with width 900, x = 250 is in the left
        // third, so the label is drawn at the right edge.
        if (x < width / 3) {
            drawPressSquare(width - measureText - padding,y + 18,textHeight,measureText,canvas)
            canvas.drawText(
                label,
                width - measureText - padding,
                y + 10,
                paint
            )
        } else {
            drawPressSquare(padding,y + 18,textHeight,measureText,canvas)
            canvas.drawText(
                label,
                padding,
                y + 10,
                paint
            )
        }

    }
}
