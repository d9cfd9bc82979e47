/*
 * Abstract View that tracks long-press state from chart gesture callbacks and draws boxed value
 * labels for the pressed point. A long press records pressX and pressY, sets isLongPressed and
 * asks the subclass to redraw through doInvalidate. LongPressDismissRunnable clears that state and
 * calls doRelease. It is posted on a main-looper Handler either two seconds after a gesture ends
 * or at once on a single tap, and a pending one is removed when a new gesture starts, so a press
 * that resumes within the delay keeps its state. The drawing helpers size and place labels from
 * the view's own width and height.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.DrawToolHelper
import com.valvolin.chart.listener.IChartGestureListener
import com.valvolin.common.xblog.XbLog

import com.valvolin.common.utils.DensityUtil

abstract class BasePressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr), IChartGestureListener {
    private var handler: Handler = Handler(Looper.getMainLooper())

    var isLongPressed: Boolean = false
    /**
     * Last posted dismiss task, kept so it can be removed from handler; each post replaces it with
     * a new instance.
     */
    var runnable: LongPressDismissRunnable? = null
    var pressY: Float = 0f
    var pressX: Float = 0f

    inner class LongPressDismissRunnable : Runnable {
        override fun run() {
            // 解除长按逻辑
            if (isLongPressed) {
                isLongPressed = false
                doRelease()
            }
        }
    }

    /**
     * Returns View's own handler, not the private `handler` field that holds the dismiss
     * runnables; null while the view is not attached to a window.
     */
    override fun getHandler(): Handler? {
        return super.getHandler()
    }

    private fun cancelLongPressRunnable() {
        runnable?.run { handler.removeCallbacks(this) }
    }

    override fun onChartLongPressed(me: MotionEvent?) {
        // Keeps the parent from taking over the touch stream while the press is held;
        // onChartGestureEnd allows interception again.
        parent?.requestDisallowInterceptTouchEvent(true) // 需要屏蔽父亲事件拦截
        XbLog.d("onChartLongPressed: x:${me?.x},y:${me?.y}")
        isLongPressed = true
        pressX = me?.x ?: 0f
        pressY = me?.y ?: 0f
        doInvalidate()
    }

    abstract fun doInvalidate()

    abstract fun doRelease()

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}

    override fun onChartDoubleTapped(me: MotionEvent?) {
    }

    /**
     * A tap during a long press dismisses it: any delayed task is removed and a new one is posted
     * with no delay, so doRelease runs on the next turn of the main loop.
     */
    override fun onChartSingleTapped(me: MotionEvent?) {
        if (isLongPressed) {
            cancelLongPressRunnable()
            runnable = LongPressDismissRunnable()
            handler.post(runnable!!)
        }
    }

    override fun onChartFling(distanceX: Float) {
    }

    override fun onChartGestureStart(
        me: MotionEvent?,
        lastPerformedGesture: ChartTouchHelper.ChartGesture?
    ) {
        // Removing the pending task here means a touch that starts within two seconds of the
        // previous gesture's end keeps the long-press state alive.
        cancelLongPressRunnable()
    }

    override fun onChartGestureEnd(
        me: MotionEvent?,
        lastPerformedGesture: ChartTouchHelper.ChartGesture?
    ) {
        parent?.requestDisallowInterceptTouchEvent(false)
        // Release is deferred by 2000ms, so the long-press state lasts two seconds after the
        // finger lifts unless a new gesture cancels it.
        if (isLongPressed) {
            runnable = LongPressDismissRunnable()
            handler.postDelayed(runnable!!, 2000L)
        }
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float) {
    }

    /**
     * Draws the white filled box with a 1.5px valueColor outline, spanning x to x + width and y +
     * 8 to y + 48 (40px tall). It returns the rect so callers can center their text on it.
     */
    fun drawPressSquare(
        x: Float,
        y: Float,
        width: Float,
        canvas: Canvas
    ): RectF {
        val rect = RectF(x, y + 8, x + width, y + 48)
        val fillPaint = Paint()
        fillPaint.color = DrawToolHelper.whiteColor
        fillPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, 4f, 4f, fillPaint)

        fillPaint.color = DrawToolHelper.valueColor
        fillPaint.style = Paint.Style.STROKE
        fillPaint.isAntiAlias = true
        fillPaint.strokeWidth = 1.5f
        canvas.drawRoundRect(rect, 4f, 4f, fillPaint)
        return rect
    }

    fun drawPressSquareWithPadding(
        x: Float,
        y: Float,
        width: Float,
        canvas: Canvas
    ): RectF {
        val padding = 8f
        val rect = RectF(x - padding, y + padding, x + width + padding, y + 48)
        val fillPaint = Paint()
        fillPaint.color = DrawToolHelper.whiteColor
        fillPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, 4f, 4f, fillPaint)

        fillPaint.color = DrawToolHelper.valueColor
        fillPaint.style = Paint.Style.STROKE
        fillPaint.isAntiAlias = true
        fillPaint.strokeWidth = 1.5f
        canvas.drawRoundRect(rect, 4f, 4f, fillPaint)
        return rect
    }

    /**
     * 绘制X轴长按显示的值
     */
     open fun drawXAxisPressValue(x: Float, label: String, canvas: Canvas) {
        val paint: Paint = DrawToolHelper.pressValuePaint
        // The extra 18px widens the box beyond the text, which is drawn 8px in from the box's left
        // edge.
        val measureText = paint.measureText(label) + 18

        val descent = paint.fontMetrics.descent
        val ascent = paint.fontMetrics.ascent
        val baseLine = paint.fontMetrics.descent
        val measureTextToXDiv2: Float = measureText * 1f / 2
        var startX: Float = x - measureTextToXDiv2 //减文本一半宽度
        // Center on x, then clamp with a 1px margin: with width 1080 and a 120px box, x = 1050
        // gives 1050 + 60 > 1080, so startX = 1080 - 120 - 1 = 959.
        if (startX < 0) { // 不能比view 还小
            startX = 1f
        } else if (x + measureTextToXDiv2 > width) { // 不能超出View最右侧
            startX = width - measureText - 1f
        }

        // 画框
        val rect = drawPressSquare(startX, (height - DensityUtil.dp2px(24f)).toFloat(), measureText,canvas)
        val fontMetrics = paint.fontMetrics
        val center = rect.centerY()
        val textHalfH = (fontMetrics.bottom - fontMetrics.top) / 2

        // Baseline = centerY - half the font height - top, which centers the font's top-to-bottom
        // box in the rect: with top -30 and bottom 8 the half height is 19, so the baseline is
        // centerY + 11.
        canvas.drawText(
            label,
            startX+8, //左padding
            center - textHalfH - fontMetrics.top,
            paint
        )
    }

    fun drawYAxisPressValue(
        x: Float,
        y: Float,
        label: String,
        canvas: Canvas
    ) {
        val paint: Paint = DrawToolHelper.pressValuePaint
        val measureText = paint.measureText(label)
        // A press in the left third puts the label 10px from the right edge, otherwise it goes
        // near the left edge. Passing y - 28 makes the box run from y - 20 to y + 20, so it is
        // centered on the pressed row.
        if (x < width * 1f / 3) { // 1/3
            // 画框
            val rect =
                drawPressSquareWithPadding(width - measureText - 10, y - 28, measureText, canvas)
            canvas.drawText(
                label,
                width - measureText - 10,
                // 帧 centerY - 一半 字体高度 - 上间距
                rect.centerY() - ((paint.fontMetrics.bottom - paint.fontMetrics.top) / 2) - paint.fontMetrics.top,
                paint
            )
        } else {
            //  画框
            val rect = drawPressSquareWithPadding(10f, y - 28, measureText, canvas)
            canvas.drawText(
                label,
                8f,
                rect.centerY() - ((paint.fontMetrics.bottom - paint.fontMetrics.top) / 2) - paint.fontMetrics.top,
                paint
            )
        }

    }
}
