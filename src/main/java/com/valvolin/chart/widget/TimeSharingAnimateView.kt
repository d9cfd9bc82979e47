/*
 * Draws a pulsing dot as ripples that grow from the view center and fade out. An infinite linear
 * animator drives progress from 0 to 0.99 every 2 seconds through the public setter, and each
 * change forces a redraw. Once progress first passes 0.5, a second ripple half a cycle ahead is
 * drawn on every frame, so two rings alternate. Lifecycle callbacks pause, restart or cancel the
 * animator, and detaching from the window cancels it.
 */
package com.valvolin.chart.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.github.mikephil.charting.R

import com.blankj.utilcode.util.ColorUtils

class TimeSharingAnimateView : View, LifecycleObserver {

    private var centerX = 0
    private var centerY = 0
    val maxRadius = com.blankj.utilcode.util.SizeUtils.dp2px(8f)
    /**
     * Latched to true the first time progress passes 0.5, so the second ring keeps drawing when
     * progress wraps back to 0. startAnimate resets it.
     */
    private var isSecondCircleDraw = false
    private val paint = Paint()
    private var progress = 0f
    private var animate: ObjectAnimator? = null

    init {
        paint.let {
            it.style = Paint.Style.FILL
            it.color = ColorUtils.getColor(R.color.xbc_blue)
            it.strokeWidth = com.blankj.utilcode.util.SizeUtils.dp2px(3f).toFloat()
            it.isAntiAlias = true
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    /**
     * Radius grows and opacity falls linearly with progress. At 0.25 the alpha is 191 and the
     * radius is a quarter of maxRadius.
     */
    private fun drawCircle(canvas: Canvas, progress: Float) {
        paint.alpha = (255 * (1f - progress)).toInt()
        val radio = progress * maxRadius
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radio, paint)
    }

    /**
     * Builds the animator on first use and reuses it afterwards, so startAnimate and the lifecycle
     * callbacks all act on the same animator.
     */
    private fun getAnimator(): ObjectAnimator? {
        if (animate == null) {
            // The property name "progress" makes the animator call setProgress.
            animate = ObjectAnimator.ofFloat(this, "progress", 0f, 0.99f)
            animate?.duration = 2000L
            animate?.repeatCount = ObjectAnimator.INFINITE
            animate?.interpolator = LinearInterpolator()
        }

        return animate
    }

    // 由 ObjectAnimator 通过反射调用，须为 public
    fun setProgress(value: Float) {
        progress = value
        invalidate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destory() {
        animate?.removeAllListeners()
        animate?.cancel()
        clearAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animate?.removeAllListeners()
        animate?.cancel()
        clearAnimation()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            drawCircle(canvas, progress)

            if (isSecondCircleDraw || progress > 0.5f) {
                isSecondCircleDraw = true
                // The second ring runs half a cycle ahead, wrapping past 1. At progress 0.7 it is
                // drawn at 0.2.
                val position = progress + 0.5f
                drawCircle(canvas, if (position > 1) position - 1 else position)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The ripple center follows the current view size.
        centerX = w / 2
        centerY = h / 2
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        animate?.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // Does nothing until getAnimator has created the animator through startAnimate.
        animate?.start()
    }

    fun startAnimate() {
        getAnimator()?.start()
        isSecondCircleDraw = false
    }

}
