/*
 * RecyclerView subclass that adds no behavior of its own: its three constructors pass straight to
 * RecyclerView's matching ones, and onInterceptTouchEvent returns the superclass result unchanged,
 * leaving a single place to change touch interception later.
 */
package com.valvolin.common.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class InnerRecyclerView : RecyclerView {
    private val TAG = "ScrollVerticalRecyclerView"

    private var scrollable: Boolean = true

    constructor(context: Context) : super(context) {}

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(e)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}
}
