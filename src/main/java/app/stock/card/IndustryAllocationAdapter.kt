/*
 * Renders the industry-allocation card for one selected report period. When bound, the holder sets
 * the title texts and fills a list of industry rows from the card's current allocation. Choosing a
 * different position through onCardBound updates the card's selectItem and refills the rows. The
 * card counts as empty when there is no allocation at the selected index or its list is empty.
 */
package app.stock.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.valvolin.fq.pageui.stock.card.AbsFundViewHolder
import app.util.ViewLayoutUtil
import com.drakeet.multitype.ItemViewBinder

/**
 * 个股详情 - 行业配置
 */
open class IndustryAllocationAdapter(var clickListener: ICardItemClickListener?) : ItemViewBinder<IndustryAllocationCard, IndustryAllocationAdapter.IndustryAllocationViewHolder>() {

    override fun onBindViewHolder(holder: IndustryAllocationViewHolder, item: IndustryAllocationCard) {
        holder.bindIndustryCard(item, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): IndustryAllocationViewHolder {
        return IndustryAllocationViewHolder(inflater.inflate(2131558884, parent, false))
    }


    open class IndustryAllocationViewHolder(itemView: View) :  AbsFundViewHolder(itemView) {

        override fun isEmptyCard(card: StockCardBase?): Boolean {
            if (card is IndustryAllocationCard) {
                // For example, with two items and selectItem 2, getCurrentAllocation gives null,
                // so the card is treated as empty.
                return card.getCurrentAllocation() == null || (card.getCurrentAllocation()?.list ?.size ?: 0) <= 0
            }
            // A card of any other type is always treated as empty.
            return true
        }

        override fun onCardBound(position: Int, card: StockCardBase) {
            super.onCardBound(position, card)
            // The chosen position becomes selectItem before filling, so the rows show the
            // allocation for that period.
            card.selectItem = position
            if (card is IndustryAllocationCard) {
                fillIndustryList(card)
            }
        }

        fun bindIndustryCard(card: IndustryAllocationCard, clickListener: ICardItemClickListener?) {
            // The base bind runs first, then the titles are set in bold and the rows are filled
            // for the current selectItem.
            bind(card, clickListener)
            itemView.findViewById<AppCompatTextView>(R.id.tv_label).text = card.cardTitle
            itemView.findViewById<AppCompatTextView>(R.id.tv_industry_ratio).text = XbBaseApplication.INSTANCE.getString(R.string.fund_industry_sub_title)
            ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(R.id.tv_label))
            ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(R.id.tv_industry_ratio))
            fillIndustryList(card)
        }

        open fun fillIndustryList(card: IndustryAllocationCard) {
            // The error state is refreshed before the early return, so it updates even when there
            // is no allocation.
            updateErrorState(card)
            val allocation = card.getCurrentAllocation() ?: return
            // The right-hand label shows the period name of the allocation being listed.
            itemView.findViewById<AppCompatTextView>(R.id.right_select_label).text = allocation.reportPeriodStr
            // Old rows are removed so that a rebind or period change does not stack rows from
            // earlier periods.
            itemView.findViewById<LinearLayout>(R.id.fund_industry_container)?.removeAllViews()
            allocation.list.forEach {
                // Each row is inflated against the container for its layout params without
                // attaching, then added explicitly below.
                val childItemView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.fund_item_industry_allocation_child_layout, itemView.findViewById<LinearLayout>(R.id.fund_industry_container), false)
                childItemView.findViewById<AppCompatTextView>(R.id.tv_industry_name).text = it.name
                // Each ratio goes through XbFormatUtil.scaleStockPercentNum before display.
                childItemView.findViewById<AppCompatTextView>(R.id.tv_industry_value).text = XbFormatUtil.scaleStockPercentNum(it.ratio)
                itemView.findViewById<LinearLayout>(R.id.fund_industry_container)?.addView(childItemView)
            }
        }
    }
}
