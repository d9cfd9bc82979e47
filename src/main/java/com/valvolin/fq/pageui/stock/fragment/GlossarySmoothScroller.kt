package com.valvolin.fq.pageui.stock.fragment

import android.content.Context
import android.util.DisplayMetrics
import f.v.a.k_2

class GlossarySmoothScroller(context: Context) : k_2(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // Time per pixel is 150 divided by densityDpi, for example 0.3125 at 480 dpi.
        return 150.0f / displayMetrics.densityDpi
    }
}
