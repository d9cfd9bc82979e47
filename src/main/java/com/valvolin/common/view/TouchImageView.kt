package com.valvolin.common.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view the user can zoom with two fingers (between 1x and maxScale) and pan while zoomed.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    var maxScale = 3f
    private var scale = 1f
    private val drawMatrix = Matrix()
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val target = (scale * detector.scaleFactor).coerceIn(1f, maxScale)
            val factor = target / scale
            scale = target
            drawMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = drawMatrix
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            MotionEvent.ACTION_POINTER_UP -> {
                val i = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(i); lastY = event.getY(i)
            }
            MotionEvent.ACTION_MOVE -> if (scale > 1f && !scaleDetector.isInProgress) {
                drawMatrix.postTranslate(event.x - lastX, event.y - lastY)
                imageMatrix = drawMatrix
                lastX = event.x; lastY = event.y
            }
        }
        return true
    }
}
