/*
 * LinearLayoutManager that logs and swallows IndexOutOfBoundsException from onLayoutChildren
 * instead of letting it escape the layout pass; otherwise it behaves as LinearLayoutManager, and
 * its constructors pass through unchanged. It is open, so subclasses that override
 * onLayoutChildren should call super to keep this guard.
 */
package com.valvolin.common.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.xblog.XbLog

/**
 * 捕获onLayoutChildren中的IndexOutOfBoundsException
 */
open class TryOnLayoutChildrenLinearLayoutManager : LinearLayoutManager {
    private val TAG = "TryOnLayoutChildrenLinearLayoutManager"

    constructor(context: Context?) : super(context) {}

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            XbLog.d(TAG, "onLayoutChildren IndexOutOfBoundsException")
            e.printStackTrace()
        }
    }

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    ) {
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
    }
}
