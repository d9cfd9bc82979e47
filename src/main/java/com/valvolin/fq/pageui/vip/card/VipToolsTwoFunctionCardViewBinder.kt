/*
 * Renders a DoubleFunctionRow as one two-column RecyclerView item in a MultiType list. The binder
 * inflates the card layout and hands each row, with the click listener it holds at that moment, to
 * ViewHolder.bindView. bindView fills the left and right cells from the row's two function
 * entries. It makes each cell report the adapter position, 325 and its own entry when tapped.
 */
package com.valvolin.fq.pageui.vip.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import com.valvolin.fq.pageui.vip.card.c1.DoubleFunctionRow

/**
 * The listener is read on each bind and captured by that bind's click lambdas. A later change
 * reaches a row only when it is bound again.
 */
class VipToolsTwoFunctionCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<DoubleFunctionRow, VipToolsTwoFunctionCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        card: DoubleFunctionRow
    ) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing false leaves attaching to RecyclerView, while parent still provides layout
        // params.
        val root = inflater.inflate(R.layout.fq_layout_two_function_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every lookup uses a safe call, so a missing view id is skipped silently. A null
         * leftFunction or rightFunction leaves that cell's text null and gives getImageThumbUrl a
         * null url.
         */
        fun bindView(card: DoubleFunctionRow, iCardItemClickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_left)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_right)?.setTextBold()
            itemView.findViewById<SimpleDraweeView>(R.id.iv_icon_left)
                ?.setImageURI(getImageThumbUrl(card.leftFunction?.imageUrl))
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_left)?.text = card.leftFunction?.title
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc_left)?.text = card.leftFunction?.summary
            itemView.findViewById<SimpleDraweeView>(R.id.iv_icon_right)
                ?.setImageURI(getImageThumbUrl(card.rightFunction?.imageUrl))
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_right)?.text = card.rightFunction?.title
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc_right)?.text = card.rightFunction?.summary
            // The position is taken at tap time, so it reflects moves since binding, or
            // NO_POSITION if the holder is detached. Both cells send the same 325.
            itemView.findViewById<ConstraintLayout>(R.id.layout_left)?.click {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    325,
                    card.leftFunction
                )
            }
            itemView.findViewById<ConstraintLayout>(R.id.layout_right)?.click {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    325,
                    card.rightFunction
                )
            }
        }
    }
}
