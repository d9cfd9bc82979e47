/*
 * Slows RecyclerView smooth scrolls for the glossary list by raising the time spent per pixel.
 */
package com.valvolin.fq.pageui.stock.fragment

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class GlossarySmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // At 480 dpi this gives 150 / 480 = 0.3125 ms per pixel.
        return 150.0f / displayMetrics.densityDpi
    }
}
