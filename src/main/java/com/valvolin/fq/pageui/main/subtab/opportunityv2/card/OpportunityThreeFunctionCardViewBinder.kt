/*
 * Shows three function entries side by side from a TripleGridFunction as a multitype RecyclerView
 * item. bindCard looks up the left, middle and right containers in the item layout. It passes each
 * container, with its own XbGridFunctionInfo, to bindFunctionItem. That method fills the cell's
 * icon and corner image and gives the cell its own click. The listener supplied to the binder is
 * passed through onBindViewHolder on each bind, and holders keep no reference to it.
 */
package com.valvolin.fq.pageui.main.subtab.opportunityv2.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.loadByGlide
import com.valvolin.common.model.XbGridFunctionInfo
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import opportunity.model.TripleGridFunction

/**
 * 3格功能图卡片ViewBinder
 */
class OpportunityThreeFunctionCardViewBinder(
    private val clickListener: ICardItemClickListener?
) : ItemViewBinder<TripleGridFunction, OpportunityThreeFunctionCardViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so its layout params apply.
        return ViewHolder(
            inflater.inflate(
                2131559095, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, card: TripleGridFunction) {
        holder.bindCard(card, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binds one cell. A null view, such as a container id missing from the layout, turns the
         * whole call into a no-op, and a missing child view skips only its own step.
         */
        private fun bindFunctionItem(
            view: View?,
            functionInfo: XbGridFunctionInfo?,
            clickListener: ICardItemClickListener?
        ) {
            view?.run {
                this.findViewById<SimpleDraweeView>(R.id.iv_icon)
                    ?.setImageURI(functionInfo?.imageUrl)
                this.findViewById<AppCompatImageView>(R.id.iv_function)
                    ?.apply {
                        loadByGlide(functionInfo?.cornerImgUrl)
                    }
                // The click goes on the cell, not the whole item. All three cells report the same
                // action and the same adapter position, so the listener can tell them apart only
                // by the functionInfo passed. The position is read when the click runs.
                click {
                    clickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_MAIN_FUNCTION_ICON_CLICK,
                        functionInfo
                    )
                }
            }
        }

        fun bindCard(card: TripleGridFunction, clickListener: ICardItemClickListener?) {
            itemView.apply {
                this.findViewById<View?>(R.id.layout_left)
                    .apply {
                        bindFunctionItem(this, card.leftFunctionInfo, clickListener)
                    }
                this.findViewById<View?>(R.id.layout_middle)
                    .apply {
                        bindFunctionItem(this, card.middleFunctionInfo, clickListener)
                    }
                this.findViewById<View?>(R.id.layout_right)
                    .apply {
                        bindFunctionItem(this, card.rightFunctionInfo, clickListener)
                    }
            }
        }
    }
}
