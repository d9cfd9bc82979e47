/*
 * Binds an InvestmentStrategyData card into a view with a bold label, an operation date line, an
 * optional NEW marker and a horizontal list of strategy items. The multitype framework calls
 * onCreateViewHolder to inflate the view and build the holder, whose init sets up the horizontal
 * list once. It then calls onBindViewHolder for each card, which hands the card and the binder's
 * listener to bindCard. Each holder keeps its own VipInvestmentAdapter across binds.
 */
package com.valvolin.fq.pageui.vip.card.c1

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.vip.card.adapter.VipInvestmentAdapter

import com.drakeet.multitype.ItemViewBinder

/**
 * 投资策略卡片适配器
 */
class InvestmentCardAdapter constructor(
    private val listener : ICardItemClickListener?
) : ItemViewBinder<InvestmentStrategyData, InvestmentCardAdapter.InvestmentCardViewHolder>() {

    override fun onBindViewHolder(viewHolder : InvestmentCardViewHolder, card : InvestmentStrategyData) {
        viewHolder.bindCard(card, listener)
    }

    override fun onCreateViewHolder(inflater : LayoutInflater, parent : ViewGroup) : InvestmentCardViewHolder {
        // Inflated with attachToRoot false, since the RecyclerView attaches item views itself.
        return InvestmentCardViewHolder(inflater.inflate(2131559242, parent, false))
    }

    class InvestmentCardViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        private var investmentAdapter : VipInvestmentAdapter? = null

        init {
            // Runs once per holder, so the layout manager survives recycling and is not rebuilt on
            // each bind.
            val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).layoutManager = layoutManager
            itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).setHasFixedSize(true)
        }

        fun bindCard(card : InvestmentStrategyData, listener : ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            
            // 设置日期
            if (card.getLastedOperationTime() > 0 && card.isShowNewIcon()) {
                itemView.findViewById<View>(R.id.tv_date_icon)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.tv_date_icon)?.visibility = View.GONE
            }
            
            // A timestamp of 0 or below counts as no date and hides the whole date line.
            if (card.getLastedOperationTime() > 0) {
                itemView.findViewById<View>(R.id.tv_date)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_date)?.text = itemView.context.getString(
                    R.string.xb_page_vip_investment_strategy_operation_date,
                    XbFormatUtil.defaultFormatDateTime(card.getLastedOperationTime())
                )
            } else {
                itemView.findViewById<View>(R.id.tv_date)?.visibility = View.GONE
            }
            
            // 设置列表
            card.getItems()?.let { items ->
                if (this@InvestmentCardViewHolder.investmentAdapter == null) {
                    this@InvestmentCardViewHolder.investmentAdapter = VipInvestmentAdapter(listener, card.getMoreLinkUrl())
                    itemView.findViewById<RecyclerView>(R.id.vw_recyclerview).adapter = investmentAdapter
                }
                this@InvestmentCardViewHolder.investmentAdapter?.submitItems(items)
            }
        }
    }
}
