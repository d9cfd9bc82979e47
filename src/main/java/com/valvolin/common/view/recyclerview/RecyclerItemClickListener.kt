/*
 * Reports long presses on RecyclerView items to an OnItemClickListener. RecyclerView passes each
 * touch event through onInterceptTouchEvent, which feeds it to a GestureDetector and records the
 * child under the finger and the RecyclerView; when the detector recognizes a long press, that
 * child is reported with its adapter position. Returning false leaves scrolling and normal clicks
 * to the list.
 */
package com.valvolin.common.view.recyclerview

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerItemClickListener(
    context: Context?,
    mListener: OnItemClickListener?
) : RecyclerView.OnItemTouchListener {
    private var childView: View? = null
    private var touchView: RecyclerView? = null
    var mGestureDetector: GestureDetector
    private var downX = -1f

    init {
        mGestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(ev: MotionEvent) {
                    super.onLongPress(ev)
                    val view = childView
                    if (view != null && mListener != null) {
                        // Position is -1 when no RecyclerView has been recorded yet or the child
                        // has no adapter position (RecyclerView.NO_POSITION).
                        mListener.onItemClick(
                            view,
                            touchView?.getChildAdapterPosition(view) ?: -1,
                            ev
                        )
                    }
                }
            })
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        mGestureDetector.onTouchEvent(e)
        // Set after the detector sees the event; the long press fires later from the detector's
        // timer, so it reads the child from the latest event, which is null over a gap.
        childView = rv.findChildViewUnder(e.x, e.y)
        touchView = rv
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, ev: MotionEvent?)
    }
}
