package com.valvolin.common.view.recyclerview.touchhelper

/** An adapter whose rows an ItemTouchHelper callback can move (drag) and dismiss (swipe). */
interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int)

    fun onItemDismiss(position: Int)
}
