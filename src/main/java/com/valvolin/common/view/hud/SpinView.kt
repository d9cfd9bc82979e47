package com.valvolin.common.view.hud

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.valvolin.common.R

/**
 * The loading spinner: the spinner image turned by 30 degrees twelve times a second while the view
 * is attached.
 */
class SpinView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var rotateDegrees = 0f
    private var needToUpdateView = false
    private val updateViewRunnable = object : Runnable {
        override fun run() {
            rotateDegrees = (rotateDegrees + 30) % 360
            invalidate()
            if (needToUpdateView) {
                postDelayed(this, FRAME_TIME)
            }
        }
    }

    init {
        setImageResource(R.drawable.hud_spinner)
    }

    override fun onDraw(canvas: android.graphics.Canvas) {
        canvas.rotate(rotateDegrees, width / 2f, height / 2f)
        super.onDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        needToUpdateView = true
        post(updateViewRunnable)
    }

    override fun onDetachedFromWindow() {
        needToUpdateView = false
        removeCallbacks(updateViewRunnable)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val FRAME_TIME = 1000L / 12
    }
}
