/*
 * A base RecyclerView view holder that keeps a row's horizontal scroll view in step with a scroll
 * listener passed in from outside. bindHScrollView first restores the listener's current x offset.
 * It then gives the scroll view this holder's adapter position and attaches the listener. Finally
 * it forwards taps and long presses on the scroll area to the item view.
 */
package com.valvolin.fq.pageui.main.subtab.dealtab.card

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.ktex.click
import com.valvolin.common.view.CustomHorizontalScrollView

abstract class AbsHScrollViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var scrollView: CustomHorizontalScrollView? = itemView?.findViewById(R.id.hs_view) as CustomHorizontalScrollView?
    var scrollContainer: View? = itemView?.findViewById(R.id.layout_scroll_container)

    fun bindHScrollView(listener: CustomHorizontalScrollView.OnCustomScrollChangeListener?) {
        restoreScrollOffset(listener)
        scrollView?.setIndexPosition(bindingAdapterPosition)
        scrollView?.setOnCustomScrollChangeListener(listener)
        // 滚动区域的点击和长按转交给 itemView 处理
        scrollContainer?.click {
            itemView?.performClick()
        }
        scrollContainer?.setOnLongClickListener {
            itemView.performLongClick()
        }
    }

    fun restoreScrollOffset(listener: CustomHorizontalScrollView.OnCustomScrollChangeListener?) {
        // If the listener is null, the offset becomes -1 and nothing is restored. An offset of 0
        // is still restored.
        val currentScrollOffset = listener?.getCurrentScrollXOffset() ?: -1
        if (currentScrollOffset >= 0) {
            // Above API 22 the view is hidden until the posted scroll has run, so the row is not
            // briefly drawn at a stale offset. On older versions it stays visible.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                scrollView?.visibility = View.INVISIBLE
            }
            // The scroll is posted so that it runs after the view is laid out.
            scrollView?.post {
                scrollView?.scrollTo(currentScrollOffset, 0)
                scrollView?.visibility = View.VISIBLE
            }
        }
    }


    fun scrollTo(x: Int, y: Int) {
        scrollView?.scrollTo(x, y)
    }
}
