/*
 * Shows a list of InvestmentStrategyItemModel entries as item views, each with an optional
 * thumbnail chart, a title, the plan name, an accumulated profit rate, a dated line and a follow
 * icon. setItems replaces the whole list and redraws every row. onBindViewHolder looks each row up
 * through getItem, so an out-of-range position binds nothing. A click on a row is passed to the
 * listener with ACTION_VIP_INVESTMENT_CLICK, the row's current position and the item.
 */
package com.valvolin.fq.pageui.main.subtab.opportunity.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.chart.widget.InvestmentThumbnailChart
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.WatchModel
import com.valvolin.common.model.InvestmentStrategyItemModel
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R

import com.blankj.utilcode.util.StringUtils

class OpportunityInvestmentAdapter(private var clickListener: ICardItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own list; setItems copies entries into it, so later edits to the caller's list
     * show only after another setItems.
     */
    private val items = mutableListOf<InvestmentStrategyItemModel>()

    /**
     * getOrNull gives null for a negative or past-end index, e.g. index 3 of a three-item list,
     * instead of throwing.
     */
    fun getItem(index: Int): InvestmentStrategyItemModel? {
        return items.getOrNull(index)
    }

    /**
     * A null argument leaves the list empty, so zero rows show; notifyDataSetChanged then rebinds
     * every visible row.
     */
    fun setItems(items: List<InvestmentStrategyItemModel>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class InvestmentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        /**
         * onCreateViewHolder only ever builds InvestmentItemViewHolder, so this check passes for
         * every holder this adapter creates.
         */
        if (holder is InvestmentItemViewHolder) {
            getItem(position)?.let { item ->
                val list = item.thumbnailResp?.items?.toMutableList()
                // list is null when thumbnailResp or its items is null; null and empty both hide
                // the chart, and only a non-empty copy reaches initData.
                if (list.isNullOrEmpty()) {
                    holder.itemView.findViewById<InvestmentThumbnailChart>(R.id.chart_view)?.setGone()
                } else {
                    holder.itemView.findViewById<InvestmentThumbnailChart>(R.id.chart_view)?.setVisible()
                    holder.itemView.findViewById<InvestmentThumbnailChart>(R.id.chart_view)
                        ?.initData(list)
                }

                // operationMessage is shown only when isXbVip() is true; otherwise the title comes
                // from a fixed string resource.
                if (XbUserManager.isXbVip()){
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text =
                        item.operationMessage
                }else{
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text =
                        StringUtils.getString(2131888145)
                }
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text =
                    item.planName

                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_percent)?.setDinTTF()
                // calcNumberStyle receives the numeric rate and the view, while the text shown is
                // set next from the separate preformatted string field.
                WatchModel.calcNumberStyle(
                    item.accumulatedProfitRate,
                    holder.itemView.findViewById(R.id.tv_percent),
                )
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_percent)?.text =
                    item.accumulatedProfitRateStr
                // The date uses the pattern MM-dd, so March 7 becomes "03-07", which is then
                // placed into a string resource as its argument.
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_date)?.text =
                    StringUtils.getString(
                        2131887198,
                        XbFormatUtil.formatDateTime(item.lastedOperationTime, "MM-dd")
                    )

                // subscribeFlag is nullable and null counts as false, so the icon is hidden unless
                // the flag is exactly true.
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_follow)
                    ?.setVisible(item.subscribeFlag == true)
                // bindingAdapterPosition is read when the click happens, not at bind time, while
                // item is the one captured in this bind.
                holder.itemView.click {
                    clickListener?.onCardItemClick(
                        holder.bindingAdapterPosition,
                        CardItemClickWhich.ACTION_VIP_INVESTMENT_CLICK,
                        item
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(2131559092, parent, false)
        return InvestmentItemViewHolder(view)
    }
}
