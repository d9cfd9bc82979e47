/*
 * Extensions on RecyclerView that decide whether an item is at least VISIBILITY_PERCENT on screen
 * along one axis. Each looks up the laid-out view holder for a position, asks for its global
 * visible rect, and compares the shown height or width with the item's own size. The first and
 * last helpers start from the layout manager's own visible-position answer and move one step
 * inward when that edge item falls below the threshold. Every helper returns false or -1 when the
 * layout manager has another type.
 */
package com.valvolin.common.ktex

import android.graphics.Rect

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Fraction of an item's size that must be showing; at 0.5 a 200px item needs at least 100px
 * visible.
 */
const val VISIBILITY_PERCENT = 0.5

/**
 * 判断RecyclerView 指定position 是否出现在了视图窗口中，并超过自身一半
 */
fun RecyclerView.isVerticalVisibilityViewHolderPosition(position: Int): Boolean {
    // GridLayoutManager extends LinearLayoutManager, so grids also pass this check.
    if (layoutManager is LinearLayoutManager) {
        // A null holder means the position is not laid out now, so the result falls through to
        // false.
        findViewHolderForLayoutPosition(position)?.run {
            val rect = Rect()
            // getGlobalVisibleRect is false when the view is fully clipped; otherwise a 300px item
            // with 160 shown passes because 150 <= 160.
            if (itemView.getGlobalVisibleRect(rect) && itemView.height * VISIBILITY_PERCENT <= rect.height()) {
                return true
            }
        }
    }
    return false
}

fun RecyclerView.isGridVerticalVisibilityViewHolderPosition(position: Int): Boolean {
    if (layoutManager is GridLayoutManager) {
        findViewHolderForLayoutPosition(position)?.run {
            val rect = Rect()
            if (itemView.getGlobalVisibleRect(rect) && itemView.height * VISIBILITY_PERCENT <= rect.height()) {
                return true
            }
        }
    }
    return false
}

fun RecyclerView.isHorizontalVisibilityViewHolderPosition(position: Int): Boolean {
    if (layoutManager is LinearLayoutManager) {
        findViewHolderForLayoutPosition(position)?.run {
            val rect = Rect()
            // Same test as the vertical form, measured on widths.
            if (itemView.getGlobalVisibleRect(rect) && itemView.width * VISIBILITY_PERCENT <= rect.width()) {
                return true
            }
        }
    }
    return false
}

/**
 * 获取RecyclerView 可见部分超过 VISIBILITY_PERCENT 的第一个视图position
 */
fun RecyclerView.getVerticalFirstVisibilityViewHolderPosition(): Int {
    var position = -1
    if (layoutManager is LinearLayoutManager) {
        position = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        (findViewHolderForLayoutPosition(position))?.run {
            val rect = Rect()
            // An edge item under the threshold is skipped by taking the next index, which is not
            // itself measured. Example: first item 200px tall with 90px showing gives 100 > 90, so
            // 4 becomes 5.
            if (!(itemView.getGlobalVisibleRect(rect) && itemView.height * VISIBILITY_PERCENT <= rect.height())) {
                position++
            }
        }
    }
    return position
}

fun RecyclerView.getVerticalLastVisibilityViewHolderPosition(): Int {
    var position = -1
    if (layoutManager is LinearLayoutManager) {
        position = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

        (findViewHolderForLayoutPosition(position))?.run {
            val rect = Rect()
            if (!(itemView.getGlobalVisibleRect(rect) && itemView.height * VISIBILITY_PERCENT <= rect.height())) {
                // Mirror rule at the bottom edge: an under-threshold last item is dropped by
                // stepping back one index.
                position--
            }
        }
    }
    return position
}

fun RecyclerView.getStaggeredFirstVisibilityViewHolderPosition(): Int {
    var position = -1
    if (layoutManager is StaggeredGridLayoutManager) {
        (layoutManager as StaggeredGridLayoutManager).run {
            val intArray = IntArray(spanCount)
            // 每列的位置写入 intArray
            findFirstVisibleItemPositions(intArray)
            // Takes the lowest entry across all columns, or -1 when no column shows an item.
            position = intArray.filter { it >= 0 }.minOrNull() ?: -1
        }

        // Skips the lookup when no span reported an item, so -1 is returned.
        if (position >= 0) {
            (findViewHolderForLayoutPosition(position))?.let {
                val rect = Rect()
                // Uses the same height test as the linear helpers, and likewise moves one index
                // forward without checking the new item.
                if (!(it.itemView.getGlobalVisibleRect(rect) && it.itemView.height * VISIBILITY_PERCENT <= rect.height())) {
                    position++
                }
            }
        }
    }
    return position
}

fun RecyclerView.getStaggeredLastVisibilityViewHolderPosition(): Int {
    var position = -1
    if (layoutManager is StaggeredGridLayoutManager) {
        (layoutManager as StaggeredGridLayoutManager).run {
            val intArray = IntArray(spanCount)
            // 每列的位置写入 intArray
            findLastVisibleItemPositions(intArray)
            // Takes the highest entry across all columns, or -1 when there are no spans.
            position = intArray.maxOrNull() ?: -1
        }

        if (position >= 0) {
            (findViewHolderForLayoutPosition(position))?.let {
                val rect = Rect()
                if (!(it.itemView.getGlobalVisibleRect(rect) && it.itemView.height * VISIBILITY_PERCENT <= rect.height())) {
                    // An under-threshold item at the bottom edge gives the previous index; this
                    // index is not checked against the other spans.
                    position--
                }
            }
        }
    }
    return position
}

fun RecyclerView.getHorizontalFirstVisibilityViewHolderPosition(): Int {
    var position = -1
    if (layoutManager is LinearLayoutManager) {
        position = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        (findViewHolderForLayoutPosition(position))?.run {
            val rect = Rect()
            // Horizontal counterpart of the first-item rule, measuring width instead of height.
            if (!(itemView.getGlobalVisibleRect(rect) && itemView.width * VISIBILITY_PERCENT <= rect.width())) {
                position++
            }
        }
    }
    return position
}

fun RecyclerView.getHorizontalLastVisibilityViewHolderPosition(): Int {
    var position = -1
    if (layoutManager is LinearLayoutManager) {
        position = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        (findViewHolderForLayoutPosition(position))?.run {
            val rect = Rect()
            if (!(itemView.getGlobalVisibleRect(rect) && itemView.width * VISIBILITY_PERCENT <= rect.width())) {
                position--
            }
        }
    }
    return position
}

/**
 * 判断指定position 是否显示 VISIBILITY_PERCENT 以上
 */
fun RecyclerView.checkVisibilityViewHolderPosition(position: Int = -1): Boolean {
    // The default -1 or any negative position gives false without a lookup.
    if (position >= 0) {
        return (findViewHolderForLayoutPosition(position))?.run {
            val rect = Rect()
            // This return exits the whole function. Only height is compared, whatever the scroll
            // direction.
            return itemView.getGlobalVisibleRect(rect) && itemView.height * VISIBILITY_PERCENT <= rect.height()
        } ?: false
    }
    return false
}
