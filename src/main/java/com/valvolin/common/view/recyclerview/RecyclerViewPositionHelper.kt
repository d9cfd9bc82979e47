package com.valvolin.common.view.recyclerview

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Finds the adapter position of the first item of a RecyclerView that is on screen, whatever its
 * layout manager: the first child (in layout order) whose bounds reach into the visible area.
 */
class RecyclerViewPositionHelper private constructor(private val recyclerView: RecyclerView) {

    companion object {
        @JvmStatic
        fun createHelper(recyclerView: RecyclerView?): RecyclerViewPositionHelper {
            requireNotNull(recyclerView) { "Recycler View is null" }
            return RecyclerViewPositionHelper(recyclerView)
        }
    }

    /** RecyclerView.NO_POSITION when no child is visible */
    fun findFirstVisibleItemPosition(): Int {
        val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
        val helper = if (layoutManager.canScrollVertically()) OrientationHelper.createVerticalHelper(layoutManager)
        else OrientationHelper.createHorizontalHelper(layoutManager)
        val start = helper.startAfterPadding
        val end = helper.endAfterPadding
        for (i in 0 until layoutManager.childCount) {
            val child: View = layoutManager.getChildAt(i) ?: continue
            if (helper.getDecoratedStart(child) < end && helper.getDecoratedEnd(child) > start) {
                return recyclerView.getChildAdapterPosition(child)
            }
        }
        return RecyclerView.NO_POSITION
    }
}
