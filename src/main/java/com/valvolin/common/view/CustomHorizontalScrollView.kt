/*
 * Extends HorizontalScrollView so that every scroll change is passed, after the base class handles
 * it, to one optional listener together with an index the caller assigns with setIndexPosition. If
 * several instances get different indexes and share one listener, each callback shows which view
 * scrolled and by how much, by comparing the new and old offsets.
 */
package com.valvolin.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class CustomHorizontalScrollView : HorizontalScrollView {

    private val TAG = "CustomHorizontalScrollView"
    private val MIN_MOVE_OFFSET = 100
    private var mInterceptX = 0
    private var mInterceptY = 0
    private var mBlockedClick = false
    /**
     * Passed unchanged in every callback. It stays -1 until setIndexPosition is called, and
     * calling that with no argument resets it to -1.
     */
    private var indexPosition = -1

    constructor (context: Context?) : super(context) {}

    constructor (context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    constructor (context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}

    constructor (context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    /**
     * At most one listener is held. Setting a new one replaces the old one, and passing null stops
     * the callbacks.
     */
    private var customScrollChangeListener: OnCustomScrollChangeListener? = null
    fun setOnCustomScrollChangeListener(listener: OnCustomScrollChangeListener? = null) {
        customScrollChangeListener = listener
    }

    override fun computeHorizontalScrollOffset(): Int {
        return super.computeHorizontalScrollOffset()
    }

    // 滚动时通过自定义回调通知当前位置和滚动偏移
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (customScrollChangeListener != null) {
            customScrollChangeListener?.onCustomScrollChange(this, indexPosition, l, t, oldl, oldt)
        }
    }
    /**
     * Callbacks receive the view itself, so one implementation can serve several scroll views.
     */
    interface OnCustomScrollChangeListener {
        fun getCurrentScrollXOffset(): Int
        fun onCustomScrollChange(view: CustomHorizontalScrollView?, indexPosition: Int = 1, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }

    fun setIndexPosition(position: Int = -1) {
        indexPosition = position
    }
}
