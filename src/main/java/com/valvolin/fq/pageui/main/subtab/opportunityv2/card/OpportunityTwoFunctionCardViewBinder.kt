/*
 * Shows two function entries side by side from a PairGridFunction as a multitype RecyclerView
 * item. bindCard looks up the left and right containers and passes each, with its own
 * XbGridFunctionInfo, to bindFunctionItem. That method fills the cell's icon, corner image and
 * summary text and gives the cell its own click. The binder's listener is handed in on each bind,
 * and holders keep no reference to it.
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
import com.valvolin.common.model.XbGridFunctionInfo
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder
import opportunity.model.PairGridFunction

/**
 * 2格功能图卡片ViewBinder
 */
class OpportunityTwoFunctionCardViewBinder(
    private val clickListener: ICardItemClickListener?
) : ItemViewBinder<PairGridFunction, OpportunityTwoFunctionCardViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // Inflating without attaching lets the parent's layout params apply while RecyclerView
        // adds the view later.
        return ViewHolder(
            inflater.inflate(
                2131559096, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, card: PairGridFunction) {
        holder.bindCard(card, clickListener)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Fills one cell. A null container ends the call at once, and each missing child view only
         * skips its own assignment.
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
                this.findViewById<AppCompatTextView>(R.id.tv_desc)
                    ?.apply {
                        this.text = functionInfo?.summary
                    }
                // Both cells send ACTION_MAIN_FUNCTION_ICON_CLICK with the same
                // bindingAdapterPosition, so the functionInfo argument is what tells the left cell
                // from the right. The position is read only when the click fires.
                click {
                    clickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_MAIN_FUNCTION_ICON_CLICK,
                        functionInfo
                    )
                }
            }
        }

        /**
         * findViewById may return null here. The null is passed on, and the safe call in
         * bindFunctionItem leaves that side unbound.
         */
        fun bindCard(card: PairGridFunction, clickListener: ICardItemClickListener?) {
            itemView.apply {
                this.findViewById<View?>(R.id.layout_left)
                    .apply {
                        bindFunctionItem(this, card.leftFunctionInfo, clickListener)
                    }
                this.findViewById<View?>(R.id.layout_right)
                    .apply {
                        bindFunctionItem(this, card.rightFunctionInfo, clickListener)
                    }
            }
        }
    }
}
