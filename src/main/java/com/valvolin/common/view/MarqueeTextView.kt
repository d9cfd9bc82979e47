package com.valvolin.common.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text that scrolls from the right edge to the left, marqueeRepeatLimit times, when
 * startFor0 is called, then reports completion: the listener gets true when the text had to
 * scroll (wider than the view) and false when it fitted and stood still.
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var onMarqueeComplete: ((Boolean) -> Unit)? = null
    private var animator: ValueAnimator? = null

    init {
        setSingleLine(true)
        setHorizontallyScrolling(true)
    }

    fun setOnMarqueeCompleteListener(listener: (loop: Boolean) -> Unit) {
        onMarqueeComplete = listener
    }

    /** scrolls from position 0 (the right edge) */
    fun startFor0() {
        animator?.cancel()
        val textWidth = paint.measureText(text?.toString() ?: "").toInt()
        val viewWidth = width - paddingLeft - paddingRight
        if (textWidth <= viewWidth || viewWidth <= 0) {
            scrollTo(0, 0)
            onMarqueeComplete?.invoke(false)
            return
        }
        val times = if (marqueeRepeatLimit > 0) marqueeRepeatLimit else 1
        animator = ValueAnimator.ofInt(-viewWidth, textWidth).apply {
            duration = (viewWidth + textWidth) * 10L
            repeatCount = times - 1
            interpolator = LinearInterpolator()
            addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
            addListener(object : AnimatorListenerAdapter() {
                private var cancelled = false
                override fun onAnimationCancel(animation: Animator) { cancelled = true }
                override fun onAnimationEnd(animation: Animator) {
                    scrollTo(0, 0)
                    if (!cancelled) onMarqueeComplete?.invoke(true)
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
