/*
 * Bottom strip under the time-sharing chart. It prints the session boundary times from the entry
 * manager's range(), and while a long press is active it prints the pressed entry's HH:mm time
 * through drawPress.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.valvolin.chart.helper.DrawToolHelper

class TimeSharingBottomDateContainer(context: Context, attributeSet: AttributeSet?) :
    TimeSharingBaseChart(context, attributeSet) {

    private fun drawBeginEnd(canvas: Canvas) {
        val begin = getTimeSharingEntryManager()?.range()?: return
        // Needs two ranges. The first range's start goes at the left, "first end/second start" is
        // centred, and the second range's end is right-aligned, all 8 px in from the edges and 8
        // px above bottomHeight.
        if (begin.size < 2) return
        val beginStart = begin[0].start
        val beginEnd = begin[0].end
        val endStart = begin[1].start
        val endEnd = begin[1].end
        val midText = "$beginEnd/$endStart"
        val endEndWidth = DrawToolHelper.labelPaint.measureText(endEnd)
        val midTextWidth = DrawToolHelper.labelPaint.measureText(midText)
        canvas.drawText(beginStart, 8f, DrawToolHelper.bottomHeight - 8f, DrawToolHelper.labelPaint)
        canvas.drawText(midText, (width / 2) - midTextWidth / 2, DrawToolHelper.bottomHeight - 8f, DrawToolHelper.labelPaint)
        canvas.drawText(endEnd, width - endEndWidth - 8f, DrawToolHelper.bottomHeight - 8f, DrawToolHelper.labelPaint)
    }



    override fun onDraw(canvas: Canvas?) {
        // super.onDraw is not called, so this view draws no border and does not notify the
        // listener.
        if (canvas == null) return
        drawBeginEnd(canvas)

        if (chartContentProvider?.isLongPressing() == true) {
            drawPress(canvas, xValue = true)
        }

    }

    /**
     * 用来外部重新绘制的
     */
    fun reDraw() {
        invalidate()
    }
}
