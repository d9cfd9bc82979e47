/*
 * Shows investment strategy cards followed by one trailing "more" card, each sized to a share of
 * the screen width. submitItems copies the incoming list into displayItems and appends a synthetic
 * item flagged isMineMoreCard that carries moreLinkUrl. getItemViewType reads that flag to pick
 * the layout in onCreateViewHolder, and onBindViewHolder fills each holder type. Taps go to the
 * optional listener along with the bound item, which is either a strategy model or the more card
 * with its link.
 */
package com.valvolin.fq.pageui.vip.card.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.InvestmentStrategyItemModel
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R
import com.blankj.utilcode.util.StringUtils

class VipInvestmentAdapter(
    private var clickListener: ICardItemClickListener?,
    private var moreLinkUrl: String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the last list passed to submitItems, kept only to skip repeat submissions that compare
     * equal.
     */
    private var items: List<InvestmentStrategyItemModel>? = null

    private val normalViewType = 1
    private val moreViewType = 2
    /**
     * Holds the entries the adapter actually shows: the submitted items plus the more card at the
     * end, so it is never empty after a submit.
     */
    var displayItems = mutableListOf<InvestmentStrategyItemModel>()

    /**
     * Returns null for any index outside displayItems instead of throwing.
     */
    fun getItem(index: Int): InvestmentStrategyItemModel? {
        return displayItems.getOrNull(index)
    }

    /**
     * For example, three strategies give four entries, with positions 0 to 2 normal and position 3
     * the more card. A null list still yields the single more card. A list equal to the previous
     * one is ignored; any other list redraws everything.
     */
    fun submitItems(list: List<InvestmentStrategyItemModel>?) {
        if (items != list) {
            this.items = list
            displayItems.clear()
            list?.forEach {
                displayItems.add(it)
            }
            val vipInvestCombinationMineLabel = InvestmentStrategyItemModel()
            vipInvestCombinationMineLabel.isMineMoreCard = true
            // The link is taken from moreLinkUrl at submit time.
            vipInvestCombinationMineLabel.link = moreLinkUrl
            displayItems.add(vipInvestCombinationMineLabel)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return displayItems.size
    }

    /**
     * A null or false flag, or a position with no item, maps to the normal type.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.isMineMoreCard?.let {
            if (it) moreViewType else normalViewType
        } ?: normalViewType
    }


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is InvestmentViewHolder) {
            val itemInfo = getItem(position) ?: return
            // The container width is forced to the holder's precomputed width on every bind.
            holder.itemView.findViewById<ConstraintLayout>(R.id.layout_container)?.layoutParams?.width =
                holder.itemWidth
            // Members see the item's own operationMessage; everyone else gets the fixed
            // combination title.
            if (XbUserManager.isXbVip()) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text =
                    itemInfo.operationMessage
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.text =
                    StringUtils.getString(R.string.fq_vip_combination)
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text =
                itemInfo.planName
            // INVISIBLE rather than GONE keeps the tag's space in the layout when there is no
            // benchmark name.
            if (itemInfo.benchmarkName.isNullOrBlank()) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.visibility =
                    View.INVISIBLE
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_tag)?.text =
                    itemInfo.benchmarkName
            }
            // A null subscribeFlag counts as not followed.
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_follow)
                ?.setVisible(itemInfo.subscribeFlag ?: false)
            // The item captured here is the one bound now, while the position is read at tap time.
            holder.itemView.click {
                clickListener?.onCardItemClick(
                    holder.bindingAdapterPosition,
                    CardItemClickWhich.ACTION_VIP_INVESTMENT_CLICK,
                    itemInfo
                )
            }


        } else if (holder is MoreCardViewHolder) {
            // This item is the synthetic entry from submitItems, so the listener receives its
            // link.
            getItem(position)?.let { itemInfo ->
                holder.itemView.click {
                    clickListener?.onCardItemClick(
                        holder.bindingAdapterPosition,
                        CardItemClickWhich.ACTION_VIP_INVESTMENT_MORE_CLICK,
                        itemInfo
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than the more type inflates the strategy card layout.
        return if (viewType == moreViewType) {
            MoreCardViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.vip_investment_combination_card_side_more, parent, false)
            )
        } else {
            InvestmentViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.vip_investment_combination_card_layout, parent, false)
            )
        }

    }

    class InvestmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is computed once per holder as four tenths of the screen width with integer
         * division. For example, a 1080 px screen gives 432 px.
         */
        var itemWidth =
            DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE) * 4 / 10 // 计算每个 item 的宽度
    }

    class MoreCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
