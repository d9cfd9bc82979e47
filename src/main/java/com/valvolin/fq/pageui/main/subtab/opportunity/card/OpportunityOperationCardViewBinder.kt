/*
 * Binds OpportunityExposureInfo cards in a multitype list as one cover image taken from
 * operationInfo.imageUrl. Clicking anywhere on the item passes ACTION_OPERATION_IMAGE_CARD_CLICK,
 * the holder's position and operationInfo, which may be null, to the listener.
 */
package com.valvolin.fq.pageui.main.subtab.opportunity.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.loadByGlide
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import opportunity.valuation.model.OpportunityExposureInfo

class OpportunityOperationCardViewBinder(private val clickListener: ICardItemClickListener?) :
    ItemViewBinder<OpportunityExposureInfo, OpportunityOperationCardViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(card: OpportunityExposureInfo, clickListener: ICardItemClickListener?) {
            // imageUrl is null when operationInfo is null, and that null is handed to loadByGlide
            // as is.
            itemView.findViewById<AppCompatImageView>(R.id.iv_cover)
                ?.loadByGlide(card.operationInfo?.imageUrl)
            // The listener is set on each bind, and bindingAdapterPosition is read only when the
            // click happens.
            itemView.click {
                clickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_OPERATION_IMAGE_CARD_CLICK,
                    card.operationInfo
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, card: OpportunityExposureInfo) {
        holder.bindView(card, clickListener)
    }

    /**
     * attachToRoot is false so that the RecyclerView attaches the returned view.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view =
            inflater.inflate(2131559094, parent, false)
        return ViewHolder(view)
    }
}
