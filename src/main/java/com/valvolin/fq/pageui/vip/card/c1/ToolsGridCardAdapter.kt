/*
 * Shows a GridFunctionData card as a bold label above a grid of function entries. The holder's
 * init installs a five-column GridLayoutManager once. Each bind then narrows the column count to
 * the list size and passes the list to a VipToolsFunctionGridAdapter, which the holder creates on
 * its first non-null list and then keeps. The listener given to the binder reaches that inner
 * adapter only when the adapter is created.
 */
package com.valvolin.fq.pageui.vip.card.c1

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R
import com.valvolin.fq.pageui.vip.card.adapter.VipToolsFunctionGridAdapter

import com.drakeet.multitype.ItemViewBinder

/**
 * 工具宫格卡片适配器
 * 用于显示工具宫格卡片
 */
class ToolsGridCardAdapter constructor(
    private var listener : ICardItemClickListener?
) : ItemViewBinder<GridFunctionData, ToolsGridCardAdapter.ToolsGridViewHolder>() {

    override fun onBindViewHolder(viewHolder : ToolsGridViewHolder, card : GridFunctionData) {
        viewHolder.bindCard(card, listener)
    }

    override fun onCreateViewHolder(inflater : LayoutInflater, parent : ViewGroup) : ToolsGridViewHolder {
        return ToolsGridViewHolder(inflater.inflate(R.layout.vip_page_tools_grid_item, parent, false))
    }

    class ToolsGridViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Upper bound on columns; a bind can lower the layout manager's count but never raise it
         * above this.
         */
        private val spanCount : Int = 5
        private var toolsAdapter : VipToolsFunctionGridAdapter? = null

        init {
            val gridLayoutManager = GridLayoutManager(itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).context, spanCount)
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager = gridLayoutManager
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).setHasFixedSize(true)
        }

        fun bindCard(card : GridFunctionData, listener : ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            
            card.getFunctionList()?.let { functions ->
                // 根据实际列表大小动态调整宫格列数
                val actualSpanCount = if (functions.size > spanCount) spanCount else functions.size

                val gridLayoutManager = itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager as? GridLayoutManager
                // 列数至少为 1，空列表时保持原列数
                if (actualSpanCount > 0) {
                    gridLayoutManager?.spanCount = actualSpanCount
                }
                
                if (this@ToolsGridViewHolder.toolsAdapter == null) {
                    this@ToolsGridViewHolder.toolsAdapter = VipToolsFunctionGridAdapter(listener)
                    itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = this@ToolsGridViewHolder.toolsAdapter
                }
                // Columns are set before the new list is handed over, so the next layout pass uses
                // the matching count.
                this@ToolsGridViewHolder.toolsAdapter?.setFunctions(functions)
            }
        }
    }
}
