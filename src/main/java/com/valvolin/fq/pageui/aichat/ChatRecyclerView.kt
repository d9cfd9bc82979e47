/*
 * Chat list recycler view that can refuse vertical scrolling while the inherited mInterceptY is
 * below the disableScrollY threshold.
 */
package com.valvolin.fq.pageui.aichat

import android.content.Context
import android.util.AttributeSet
import com.valvolin.common.view.recyclerview.HoriEventCompatRecyclerview

class ChatRecyclerView : HoriEventCompatRecyclerview {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * 禁止垂直滚动的dy
     * 0: 不禁止
     * 大于0：小于设置值禁止
     */
    private var disableScrollY = 0

    override fun canScrollVertically(direction: Int): Boolean {
        // With a threshold of 50, an mInterceptY of 30 blocks both directions and 60 defers to the
        // superclass; a threshold of 0 turns the check off.
        if (disableScrollY > 0 && mInterceptY < disableScrollY) return false

        return super.canScrollVertically(direction)
    }
}
