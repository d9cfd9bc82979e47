/*
 * Bottom strip of a kline chart that prints the dates of the first and last displayed entries at
 * its left and right ends, with optional vertical border lines. During a long press it hands
 * drawing to drawPress with a date format that includes hours and minutes only for a minute kline.
 */
package com.valvolin.chart.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.model.QuoteResult

import java.text.SimpleDateFormat
import java.util.Locale

class BottomDateContainer(val quote: QuoteResult?,context: Context, attributeSet: AttributeSet?)
    : KlineBaseChart(context, attributeSet) {
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return
        drawBeginEnd(canvas)
        drawBorder(canvas)
        if (chartContentProvider?.isLongPressing() == true) {
            // A null quote falls back to the date-only pattern.
            val isTimeShare = quote?.isMinuteKline() ?:false
            val pattern = if (isTimeShare){
                "yyyy-MM-dd HH:mm"
            } else {
                "yyyy-MM-dd"
            }
            drawPress(canvas,false,false,true,false, SimpleDateFormat(pattern,Locale.ENGLISH))
        }
    }

    private fun drawBeginEnd(canvas: Canvas) {
        // Nothing is drawn, borders included, when there is no entry manager; an empty list shows
        // the no-data placeholder at both ends instead.
        val displayList = getKlineEntryManager()?.displayEntries ?: return
        val first: String
        val last :String
        if (displayList.isEmpty()) {
            first = "暂无数据"
            last = "暂无数据"
        } else {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            first = dateFormat.format(displayList.first().ts)
            last = dateFormat.format(displayList.last().ts)
        }
        val labelX = DrawToolHelper.labelPaint.measureText(first)
        // Both labels keep 8px side margins, with baselines 8px above bottomHeight.
        canvas.drawText(
            first,
            8f,
            (DrawToolHelper.bottomHeight - 8).toFloat(),
            DrawToolHelper.labelPaint
        )
        canvas.drawText(last,width - labelX - 8,(DrawToolHelper.bottomHeight -8).toFloat() ,DrawToolHelper.labelPaint)

        chartContentProvider?.run {
            if (isDrawLeftRightBorder()){
                canvas.drawLine(0f,0f,0f,DrawToolHelper.bottomHeight.toFloat(),DrawToolHelper.gridLinePaint)
                // The right line is drawn 2px in from the view's right edge.
                canvas.drawLine(width - 2f,0f,width - 2f,DrawToolHelper.bottomHeight.toFloat(),DrawToolHelper.gridLinePaint)
            }
        }

    }

    fun reDraw(){
        invalidate()
    }
}
