package com.valvolin.common.pictureselector

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that is always laid out whole, at the height of all its rows, and does not scroll by
 * itself: the picked-picture grids sit inside scrolling pages.
 */
class FullyGridLayoutManager @JvmOverloads constructor(
    context: Context?,
    spanCount: Int,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false
) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun canScrollVertically(): Boolean = false
}
