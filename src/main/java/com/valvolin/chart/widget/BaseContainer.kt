/*
 * Hosts a K-line chart as a LinearLayout: it reads the main and auxiliary panel heights and
 * display flags from the KlineChartStyle attributes, and hands them to drawing code through
 * IChartContentProvider. ChartTouchHelper reports gestures back to the callbacks here, which
 * manage a long-press state. A long press stores the touch point, then calls the subclass's
 * calculatePressEntry and doInvalidate. That state is cleared by LongPressRunnable on the
 * main-looper handler, either 2000 ms after the gesture ends or at once on a single tap.
 */
package com.valvolin.chart.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.github.mikephil.charting.R
import com.valvolin.chart.helper.ChartTouchHelper
import com.valvolin.chart.helper.ViewPortHandler
import com.valvolin.chart.listener.IChartContentProvider
import com.valvolin.chart.listener.IChartGestureListener
import com.valvolin.chart.listener.OnKlineChartChangedListener
import com.valvolin.chart.listener.OnKlineChartClickListener
import com.valvolin.chart.model.Period
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.common.utils.DensityUtil

abstract class BaseContainer constructor(
    context: Context,
    attributeSet: AttributeSet?,
    var defStyleAttr: Int = 0,
    var defStyleRes: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr), IChartGestureListener, IChartContentProvider {
    var isHorizontal = false
    val helper: ChartTouchHelper = ChartTouchHelper(this)
    var onKlineChartChangedListener: OnKlineChartChangedListener? = null
    var onKlineChartClickListener: OnKlineChartClickListener? = null
    /**
     * Handler on the main looper that posts and cancels LongPressRunnable, so the clearing step
     * runs on the UI thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    var runnable: LongPressRunnable? = null
    /**
     * Nullable because it is copied from the event's x with a safe call, so a null event leaves
     * null here.
     */
    var pressX: Float? = 0f
    var pressY: Float? = 0f
    var isLongPressed = false
    val viewPortHandler = ViewPortHandler()
    private var mainChartHeight = 0
    private var auxChartHeight = 0
    private var isAuxIndicatorVisible = false
    private var isDrawLeftRightBorder = false

    init {
        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.KlineChartStyle,
            defStyleAttr,
            defStyleRes
        )
        // getDimension returns pixels, and the fallbacks 200f and 115f are also raw pixels.
        mainChartHeight = typedArray.getDimension(R.styleable.KlineChartStyle_main_chart_height, 200f).toInt()
        auxChartHeight = typedArray.getDimension(R.styleable.KlineChartStyle_aux_chart_height, 115f).toInt()
        val horizontal = typedArray.getBoolean(R.styleable.KlineChartStyle_horizontal, false)
        if (horizontal) { // 全屏模式
            // In horizontal mode the screen height, minus 132 dp, is split between the two panels
            // in the ratio of their attribute heights. With heights 200 and 115 and 1000 px free,
            // main becomes 200*1000/315 = 634 by integer division. Aux takes the rest, 366, so the
            // two always sum to the free height.
            val screenHeight = DisplayUtils.getScreenHeight(context) - DensityUtil.dpToPx(132f)
            mainChartHeight = mainChartHeight * screenHeight / (mainChartHeight + auxChartHeight)
            auxChartHeight = screenHeight - mainChartHeight
        }
        isAuxIndicatorVisible = typedArray.getBoolean(R.styleable.KlineChartStyle_aux_indicator_visible, true)
        isDrawLeftRightBorder = typedArray.getBoolean(R.styleable.KlineChartStyle_is_draw_left_right_border, false)
        // The TypedArray must be recycled only after every attribute has been read.
        typedArray.recycle()
    }

    fun setKlineChartChangedListener(listener: OnKlineChartChangedListener) {
        onKlineChartChangedListener = listener
    }

    fun setKlineChartClickListener(listener: OnKlineChartClickListener) {
        onKlineChartClickListener = listener
    }

    /**
     * Removes only the runnable currently held in the field.
     */
    fun cancelLongPressRunnable() {
        runnable?.let {
            handler.removeCallbacks(it)
        }
    }

    override fun getHandler(): Handler {
        return super.getHandler()
    }

    override fun getLongPressPoint(): Pair<Float?, Float?> {
        return pressX to pressY
    }

    override fun onChartTranslate(me: android.view.MotionEvent?, dX: Float) {

    }

    override fun onChartScale(me: android.view.MotionEvent?, scaleX: Float, scaleY: Float) {

    }

    override fun onChartGestureEnd(
        me: android.view.MotionEvent?,
        lastPerformedGesture: ChartTouchHelper.ChartGesture?
    ) {
        // Lets the parent intercept touches again, which undoes the lock taken at the start of a
        // long press.
        this.parent?.requestDisallowInterceptTouchEvent(false)
        // If a long press is active, the crosshair stays for 2000 ms after the finger lifts and
        // then LongPressRunnable clears it.
        if (isLongPressed) {
            runnable = LongPressRunnable()
            handler.postDelayed(runnable!!, 2000)
        }
    }

    override fun onChartGestureStart(
        me: android.view.MotionEvent?,
        lastPerformedGesture: ChartTouchHelper.ChartGesture?
    ) {
        // A new gesture cancels the pending clear, so the press state survives while the user
        // keeps touching.
        cancelLongPressRunnable()
    }

    override fun onChartSingleTapped(me: android.view.MotionEvent?) {
        // A tap during a long press cancels the delayed clear and posts one that runs at once.
        if (isLongPressed) {
            cancelLongPressRunnable()
            runnable = LongPressRunnable()
            handler.post(runnable!!)
        }
    }

    override fun onChartLongPressed(me: android.view.MotionEvent?) {
        // Stops the parent, for example a scrolling container, from taking the rest of this
        // gesture while the press point is being tracked.
        this.parent?.requestDisallowInterceptTouchEvent(true)
        XbLog.d("onChartLongPressed: x:${me?.x},y:${me?.y}")
        isLongPressed = true
        pressX = me?.x
        pressY = me?.y
        // The point must be stored before calculatePressEntry runs and before the redraw reads it.
        calculatePressEntry()
        doInvalidate()
    }

    override fun onChartDoubleTapped(me: android.view.MotionEvent?) {

    }

    override fun onChartFling(distanceX: Float) {

    }

    override fun getMainHeight(): Int {
        return mainChartHeight
    }

    override fun getAuxHeight(): Int {
        return auxChartHeight
    }

    override fun isIndicatorVisible(): Boolean {
        return isAuxIndicatorVisible
    }

    override fun isDrawLeftRightBorder() = isDrawLeftRightBorder

    override fun provideKlineChartChangedListener(): OnKlineChartChangedListener? {
        return onKlineChartChangedListener
    }

    override fun provideKlineChartClickListener(): OnKlineChartClickListener? {
        return onKlineChartClickListener
    }

    override fun isLongPressing(): Boolean {
        return isLongPressed
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the viewport bounds in step with the view's new pixel size.
        viewPortHandler.setChartDimens(w.toFloat(), h.toFloat())
    }

    override fun onAuxChanged(period: Period) {
        onKlineChartChangedListener?.onAuxChanged(period)
    }

    abstract fun calculatePressEntry()
    abstract fun doInvalidate()

    inner class LongPressRunnable : Runnable {
        override fun run() {
            // The flag check makes repeated or late runs do nothing once the state is already
            // cleared. Clearing notifies the listener with null.
            if (isLongPressed) {
                isLongPressed = false
                doInvalidate()
                onKlineChartChangedListener?.onLongPressed(null)
            }
        }
    }
}
