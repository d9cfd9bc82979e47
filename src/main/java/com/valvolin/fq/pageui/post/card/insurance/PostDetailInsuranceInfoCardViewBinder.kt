/*
 * Binds an insurance info card in the post detail list, showing an amount string and a goods name
 * taken from the card's itemInfo. Each bind fills or clears the two text views. It then attaches a
 * click handler that sends the adapter position, the insurance-info action and the itemInfo itself
 * to the listener.
 */
package com.valvolin.fq.pageui.post.card.insurance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder
import post.detail.insurance.PostInsuranceItemData

class PostDetailInsuranceInfoCardViewBinder(
    private var clickListener: ICardItemClickListener?

): ItemViewBinder<PostInsuranceItemData, PostDetailInsuranceInfoCardViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.layout_post_main_insurance_info_card, parent, false)

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, card: PostInsuranceItemData) {
        holder.bindView(card, clickListener)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bindView(card: PostInsuranceItemData, listener: ICardItemClickListener?) {
            // When itemInfo is null, both text views are cleared.
            card.itemInfo?.apply {
                itemView.findViewById<AppCompatTextView>(R.id.tv_price)?.apply {
                    text = insuranceAmountStr
                }

                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.apply {
                    text = goodsName
                }
            } ?: run {
                // Clearing matters because view holders are recycled; without it, a holder would
                // keep the text of the item it showed before.
                itemView.findViewById<AppCompatTextView>(R.id.tv_price)?.text = null
                itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = null
            }

            itemView.click {
                // itemInfo is passed as it is, so the listener can receive null.
                listener?.onCardItemClick(adapterPosition, CardItemClickWhich.ACTION_POST_DETAIL_INSURANCE_INFO_CLICK, card.itemInfo)
            }
        }
    }
}
