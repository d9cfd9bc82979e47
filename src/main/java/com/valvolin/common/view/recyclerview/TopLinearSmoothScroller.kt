/*
 * Smooth scroller that, for vertical lists, ends with the target item's top edge aligned to the
 * list's top.
 */
package com.valvolin.common.view.recyclerview

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * 滚动时将目标项对齐到顶部
 */
class TopLinearSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

}
