/*
 * Binds a FillerModel to a label row whose heading is bolded and whose "more" text reports
 * ACTION_OPPORTUNITY_MORE_CLICK to the shared listener. None of the model's fields are read, so
 * every row of this type looks the same.
 */
package com.valvolin.fq.pageui.main.subtab.opportunityv2.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder as CardViewBinder
import opportunity.model.FillerModel

class OpportunityIndexRatingLabelCardViewBinder(
    private var itemClickListener: ICardItemClickListener?
) : CardViewBinder<FillerModel, OpportunityIndexRatingLabelCardViewBinder.ViewHolder>() {

    override fun onBindViewHolder(
        holder: ViewHolder,
        card: FillerModel
    ) {
        holder.bindView(card, itemClickListener)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(2131559090, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        /**
         * The card argument is unused. Binding only styles the label and re-registers the click
         * handler for this holder.
         */
        fun bindView(card: FillerModel, itemClickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_more)?.click {
                // Only the position and the click kind are passed; no model object goes with this
                // callback, and the position is read at tap time.
                itemClickListener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_OPPORTUNITY_MORE_CLICK)
            }
        }

    }
}
