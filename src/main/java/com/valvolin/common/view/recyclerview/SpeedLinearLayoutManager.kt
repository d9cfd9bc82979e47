/*
 * LinearLayoutManager whose smooth scrolls run at a configurable milliseconds-per-pixel speed, and
 * which swallows IndexOutOfBoundsException during child layout. smoothScrollToPosition builds a
 * new LinearSmoothScroller on each call that takes its speed from mSpeedPerPixel, so init or
 * setSpeedPerPixel affect scrolls started afterwards. No constructor calls init, so the speed
 * stays 0.3 until one of them is called.
 */
package com.valvolin.common.view.recyclerview

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.xblog.XbLog

class SpeedLinearLayoutManager : LinearLayoutManager {
    private val TAG = "SpeedLinearLayoutManager"

    private val MILLISECONDS_PER_INCH = 25f

    private var mSpeedPerPixel = 0.3f

    constructor(context: Context?) : super(context) {}

    fun init(context: Context?) {
        if (null != context) {
            val resources = context.resources
            if (null != resources) {
                val displayMetrics = resources.displayMetrics
                if (null != displayMetrics) {
                    // At 480 dpi this gives 25 / 480 / 3 ≈ 0.0174 ms per pixel, three times as
                    // fast as LinearSmoothScroller's default of 25 ms per inch.
                    mSpeedPerPixel = MILLISECONDS_PER_INCH / displayMetrics.densityDpi / 3f
                }
            }
        }
    }

    /**
     * The exception is printed and swallowed instead of crashing, so children may be left partly
     * laid out for that pass.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }


    /**
     * Sets milliseconds per pixel directly; a smaller value scrolls faster. The default is the
     * starting 0.3, since a speed of 0 gives smooth scrolls no duration and they throw.
     */
    fun setSpeedPerPixel(speedFloat: Float = 0.3f) {
        mSpeedPerPixel = speedFloat
    }



    /**
     *
     * @param recyclerView
     * @param state
     * @param position RecyclerView滑动到指定位置
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(recyclerView?.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                return mSpeedPerPixel
            }

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                XbLog.d(TAG, "computeScrollVectorForPosition")
                // Delegates the direction to the layout manager, which takes orientation and
                // reverseLayout into account.
                return this@SpeedLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
            }

            override fun onStop() {
                super.onStop()
                XbLog.d(TAG, "onStop")
            }


        }
        // The target must be set before starting; startSmoothScroll also stops a different smooth
        // scroll that is still running.
        linearSmoothScroller.setTargetPosition(position)
        startSmoothScroll(linearSmoothScroller)
    }

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    ) {
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
    }
}
