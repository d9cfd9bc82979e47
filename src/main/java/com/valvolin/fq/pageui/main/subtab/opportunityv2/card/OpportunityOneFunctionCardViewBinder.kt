/*
 * Shows one function entry from a SingleGridFunction as a multitype RecyclerView item. The binder
 * inflates the item layout once per holder. Each bind fills the icon, the corner image and the
 * summary text from the card's functionInfo and sets a click on the whole item. The listener given
 * to the binder is handed to the holder on every bind, and the holder keeps no reference to it.
 */
package com.valvolin.fq.pageui.main.subtab.opportunityv2.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.loadByGlide
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import opportunity.model.SingleGridFunction

/**
 * 1格功能图卡片ViewBinder
 */
class OpportunityOneFunctionCardViewBinder(
    private val clickListener: ICardItemClickListener?
) : ItemViewBinder<SingleGridFunction, OpportunityOneFunctionCardViewBinder.ViewHolder>() {
    /**
     * Passing attachToRoot false lets the parent supply layout params while RecyclerView attaches
     * the view itself.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                2131559093, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, card: SingleGridFunction) {
        holder.bindView(card, clickListener)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each child view is looked up with a safe call, so a layout without one of these ids just
         * skips that step; a null functionInfo passes null values through to the setters.
         */
        fun bindView(card: SingleGridFunction, clickListener: ICardItemClickListener?) {
            itemView.apply {
                this.findViewById<SimpleDraweeView>(R.id.iv_icon)
                    ?.setImageURI(card.functionInfo?.imageUrl)
                this.findViewById<AppCompatImageView>(R.id.iv_function)
                    ?.apply {
                        loadByGlide(card.functionInfo?.cornerImgUrl)
                    }
                this.findViewById<AppCompatTextView>(R.id.tv_desc)
                    ?.apply {
                        this.text = card.functionInfo?.summary
                    }
                // bindingAdapterPosition is read when the lambda runs, not at bind time, so the
                // click reports the item's position at that moment; a null listener makes the
                // click do nothing.
                click {
                    clickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_MAIN_FUNCTION_ICON_CLICK,
                        card.functionInfo
                    )
                }
            }
        }
    }

}
