/*
 * Slows smooth scrolling to 150 ms per inch, so at 480 dpi each pixel takes 0.3125 ms.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class GlossarySlowScroller(context: Context) : LinearSmoothScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return 150f / displayMetrics.densityDpi
    }
}
