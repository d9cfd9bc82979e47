/*
 * Declares a callback that reports a drag start with holder, payload and position.
 */
package app.deal.watch.drag

import androidx.recyclerview.widget.RecyclerView

interface DragListener {

    /**
     * 开始拖动时回调。
     */
    fun onStartDrag(holder: RecyclerView.ViewHolder?, data: Any?, position: Int)
}
