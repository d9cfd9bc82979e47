/*
 * A vertical chat list whose touch scrolling can be switched off. ChatMsgListAdapter clears the
 * scrollable flag while it trims rows, and touches are also ignored while the layout manager runs
 * a smooth scroll. When blocked, onInterceptTouchEvent lets child views receive the events and
 * onTouchEvent consumes them without scrolling.
 */
package com.valvolin.fq.pageui.live.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.xblog.XbLog

class ChatMsgRecyclerView : RecyclerView {

    private val TAG = "ScrollVerticalRecyclerView"

    //是否可滚动
    private var scrollable = true

    /**
     * Returning 0 removes the fade at the bottom edge, where the adapter keeps scrolling to the
     * newest row.
     */
    override fun getBottomFadingEdgeStrength(): Float {
        return 0.0f
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun canScrollHorizontally(direction: Int): Boolean {
        return if (visibility == View.VISIBLE) {
            XbLog.d(TAG, "canScrollVertically visible")
            super.canScrollHorizontally(direction)
        } else {
            XbLog.d(TAG, "canScrollVertically unvisible")
            false
        }
    }

    //判断是否可以滚动页面
    fun isScrollable(): Boolean {
        // A running smooth scroll, such as the adapter's scroll to the last row, also counts as
        // not scrollable.
        return scrollable && !(layoutManager?.isSmoothScrolling ?: false)
    }

    //当前这个方法决定是否可以拦截事件
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return if (!isScrollable()) {
            false
        } else {
            super.onInterceptTouchEvent(e)
        }
    }

    //当前这个方法是处理事件的
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        XbLog.d(TAG, "onTouchEvent scrollable is : ${isScrollable()}")
        if (!isScrollable()) {
            // Returning true claims the event, so it neither scrolls this list nor goes on to the
            // parent.
            return true
        }
        return super.onTouchEvent(ev)
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        XbLog.d(TAG, "requestDisallowInterceptTouchEvent disallowIntercept is : ${disallowIntercept}")
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    //设置可否滚动
    fun setScrollable(scroll: Boolean) {
        scrollable = scroll
    }
}
