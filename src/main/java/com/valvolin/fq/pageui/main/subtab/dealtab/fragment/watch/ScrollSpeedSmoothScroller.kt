/*
 * A RecyclerView smooth scroller that scrolls slower by charging more milliseconds per pixel of
 * travel.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.fragment.watch

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class ScrollSpeedSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // 150 ms per inch: at 480 dpi this gives 0.3125 ms per pixel, so 1000 pixels take about
        // 312 ms.
        return 150F / displayMetrics.densityDpi;
    }
}
