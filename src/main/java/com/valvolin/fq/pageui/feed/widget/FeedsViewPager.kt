/*
 * A ViewPager that makes FeedsBottomSheetBehavior's findScrollingChild see the page now shown as
 * child 0. It does so by inspecting the call stack in getChildAt and by reading the private
 * position field of each child's layout params through reflection. Flags turn touch handling off
 * and change how horizontal scrollability is reported at the first and last pages.
 */
package com.valvolin.fq.pageui.feed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

import java.lang.reflect.Field

/**
 * 供 [FeedsBottomSheetBehavior] 查找可滑动的ChildView时，返回 [ViewPager] 当前展示的页面
 */
class FeedsViewPager : ViewPager {
    /** 是否允许处理滑动事件*/
    private var pageCanScroll = false
    /** 为true时不允许内部横向滑动 */
    private var onlySwipeOutNeverSwipeInner = false
    /** 在首尾页时仍声明可以横向滑动，不交给外层 */
    private var swipeInnerOnly = false

    /**
     * Reads the private position field of ViewPager.LayoutParams; getDeclaredField throws at
     * construction if the field is missing.
     */
    private val positionField: Field = ViewPager.LayoutParams::class.java.getDeclaredField("position").apply {
        isAccessible = true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                requestLayout()
            }
        })
        // Touch handling starts enabled and can be turned off with setPageCanScroll.
        pageCanScroll = true
    }
    constructor(context: Context) : this(context, null)

    // 获取当前展示的view
    private fun getCurrentView(): View? {
        for (i in 0 until childCount) {
            val child = super.getChildAt(i)
            val layoutParams = child.layoutParams
            val lp = if (layoutParams is ViewPager.LayoutParams) {
                layoutParams
            } else {
                null
            }
            if (lp != null) {
                val position = positionField.getInt(lp)
                // Decor views are skipped; the match is the page whose stored position equals
                // currentItem.
                if (!lp.isDecor && currentItem == position) {
                    return child
                }
            }
        }
        return null
    }
    override fun canScrollHorizontally(direction: Int): Boolean {
        // Reports no horizontal scrolling in either direction, so parents treat the pager as
        // fixed.
        if (onlySwipeOutNeverSwipeInner) return false
        if (swipeInnerOnly && adapter != null) {
            // Example: with 5 pages at item 4 and direction > 0, this returns true, so the edge
            // swipe is not passed to the parent.
            if ((currentItem == adapter!!.count-1 && direction > 0) || (currentItem == 0 && direction < 0)) {
                return true
            }
        }
        return super.canScrollHorizontally(direction)
    }
    //被FeedsBottomSheetBehavior的findScrollingChild调用时，把当前展示的页面放在第0位返回
    override fun getChildAt(index: Int): View {
        //堆栈的第1个元素是getChildAt的调用方
        val stackTrace = Throwable().stackTrace
        // Matching goes by class and method name strings, so renaming FeedsBottomSheetBehavior or
        // findScrollingChild stops the swap.
        val line = stackTrace.getOrNull(1)
        if (line != null) {
            if (line.className == "com.valvolin.fq.pageui.feed.widget.FeedsBottomSheetBehavior"
                && line.methodName == "findScrollingChild") {
                val view = getCurrentView() ?: return super.getChildAt(index)
                if (index == 0) {
                    return view
                }
                val childAtOff = super.getChildAt(index)
                // Example: the current page sits at real index 2, so index 0 returns it, index 2
                // returns real child 0, and the caller still visits each child once.
                return if (childAtOff == view) super.getChildAt(0) else childAtOff
            }
        }

        return super.getChildAt(index)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // With pageCanScroll false the pager neither intercepts nor consumes touches, leaving them
        // to children and parents.
        return if (pageCanScroll) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (pageCanScroll) super.onTouchEvent(ev) else false
    }

    fun setOnlySwipeOutNeverSwipeInner(enable: Boolean) {
        onlySwipeOutNeverSwipeInner = enable
    }

    fun setPageCanScroll(pageCanScroll: Boolean) {
        this.pageCanScroll = pageCanScroll
    }

    fun setSwipeInnerOnly(swipeInnerOnly: Boolean) {
        this.swipeInnerOnly = swipeInnerOnly
    }
}
