/*
 * Renders a ThreeFunctionRow as one RecyclerView item in a MultiType list. onCreateViewHolder
 * inflates the three-column tools card layout, and onBindViewHolder passes the row and the
 * binder's current click listener to ViewHolder.bindView. bindView fills the left, middle and
 * right cells from the row's matching function entries. It then wires a tap on each cell to report
 * the adapter position, the constant 325 and that cell's entry.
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
import com.valvolin.fq.pageui.vip.card.c1.ThreeFunctionRow

/**
 * bindView captures the listener value at bind time, so replacing clickListener only affects rows
 * bound afterwards. While it is null, taps do nothing.
 */
class VipToolsThreeFunctionCardViewBinder(var clickListener: ICardItemClickListener?) :
    ItemViewBinder<ThreeFunctionRow, VipToolsThreeFunctionCardViewBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        card: ThreeFunctionRow
    ) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent only
        // supplies layout params.
        val root = inflater.inflate(R.layout.fq_layout_tools_three_function_card, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up by id on every bind, and every access uses a safe call, so a layout
         * lacking one of these ids just skips that step. A null function entry gives null title
         * and summary text and passes null to getImageThumbUrl for that icon.
         */
        fun bindView(card: ThreeFunctionRow, iCardItemClickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_label)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_left)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_middle)?.setTextBold()
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_right)?.setTextBold()
            itemView.findViewById<SimpleDraweeView>(R.id.iv_icon_left)
                ?.setImageURI(getImageThumbUrl(card.leftFunction?.imageUrl))
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_left)?.text = card.leftFunction?.title
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc_left)?.text = card.leftFunction?.summary
            itemView.findViewById<SimpleDraweeView>(R.id.iv_icon_middle)
                ?.setImageURI(getImageThumbUrl(card.middleFunction?.imageUrl))
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_middle)?.text = card.middleFunction?.title
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc_middle)?.text = card.middleFunction?.summary
            itemView.findViewById<SimpleDraweeView>(R.id.iv_icon_right)
                ?.setImageURI(getImageThumbUrl(card.rightFunction?.imageUrl))
            itemView.findViewById<AppCompatTextView>(R.id.tv_name_right)?.text = card.rightFunction?.title
            itemView.findViewById<AppCompatTextView>(R.id.tv_desc_right)?.text = card.rightFunction?.summary
            // bindingAdapterPosition is read when the tap happens, not at bind time, so a row that
            // moved since binding reports its current position. A holder no longer bound reports
            // RecyclerView.NO_POSITION. All three cells pass 325, so the receiver tells them apart
            // only by the entry object.
            itemView.findViewById<ConstraintLayout>(R.id.layout_left)?.click {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    325,
                    card.leftFunction
                )
            }
            itemView.findViewById<ConstraintLayout>(R.id.layout_middle)?.click {
                iCardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    325,
                    card.middleFunction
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
