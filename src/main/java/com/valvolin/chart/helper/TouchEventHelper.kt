/*
 * Routes every touch on a view through a GestureDetectorCompat that reports back to this same
 * object as its gesture listener. Each gesture callback here just defers to the
 * SimpleOnGestureListener default. onTouch always reports the event as consumed, so handling
 * actually happens inside the detector.
 */
package com.valvolin.chart.helper

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat

class TouchEventHelper(val target: View) : GestureDetector.SimpleOnGestureListener(),
    View.OnTouchListener {

    /**
     * Built with the target's context, and this helper is passed as the listener that receives
     * recognised gestures.
     */
    val detectorCompat = GestureDetectorCompat(target.context, this)

    override fun onContextClick(event: MotionEvent?): Boolean {
        return super.onContextClick(event)
    }

    override fun onDoubleTap(event: MotionEvent?): Boolean {
        return super.onDoubleTap(event)
    }

    override fun onDoubleTapEvent(event: MotionEvent?): Boolean {
        return super.onDoubleTapEvent(event)
    }

    override fun onDown(event: MotionEvent?): Boolean {
        return super.onDown(event)
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return super.onFling(e1, e2, velocityX, velocityY)
    }

    override fun onLongPress(event: MotionEvent?) {
        super.onLongPress(event)
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onShowPress(event: MotionEvent?) {
        super.onShowPress(event)
    }

    override fun onSingleTapUp(event: MotionEvent?): Boolean {
        return super.onSingleTapUp(event)
    }

    override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
        return super.onSingleTapConfirmed(event)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null event is skipped rather than passed to the detector.
        event?.let { detectorCompat.onTouchEvent(it) }

        // Returns true even for a null event, so the view treats every touch as consumed.
        return true
    }
}
