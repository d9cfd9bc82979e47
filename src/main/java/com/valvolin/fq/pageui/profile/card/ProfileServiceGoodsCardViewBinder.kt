/*
 * Binds a StarGoodsSelection to a single text item in a multi-type RecyclerView list, showing the
 * goods title and a selected or unselected style. onCreateViewHolder inflates the item layout, and
 * onBindViewHolder hands the card and the shared click listener to the holder. Tapping an
 * unselected card marks it selected, restyles it at once and reports the click to the listener;
 * nothing here ever sets a card back to unselected.
 */
package com.valvolin.fq.pageui.profile.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.udesk.R

import app.star.selection.StarGoodsSelection

import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.removeTextBold
import com.valvolin.common.ktex.setTextBold

import com.blankj.utilcode.util.ColorUtils
import com.drakeet.multitype.ItemViewBinder

class ProfileServiceGoodsCardViewBinder(private var clickListener: ICardItemClickListener?) :
    ItemViewBinder<StarGoodsSelection, ProfileServiceGoodsCardViewBinder.ViewHolder>() {

    /**
     * Runs on every bind and recycle, so the title, style and click handler always follow the card
     * now shown.
     */
    override fun onBindViewHolder(holder: ViewHolder, card: StarGoodsSelection) {
        holder.bindView(card, clickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root: View = inflater.inflate(R.layout.service_item_goods, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder constructor(itemView : View) : RecyclerView.ViewHolder(itemView){

        /**
         * Sets the title from card.goods, which is left null when goods is null, then applies the
         * style and installs a click handler that captures this card.
         */
        fun bindView(card: StarGoodsSelection, iCardItemClickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(com.valvolin.fq.R.id.tv_text)?.apply {
                text = card.goods?.title
            }
            // Recycled holders keep the previous card's bold, color and background, so the style
            // has to be reapplied from card.selected on each bind.
            setSelectedStyle(card.selected)
            itemView.click {
                // Only an unselected card switches its style and reports the click
                if (!card.selected) {
                    card.selected = true
                    setSelectedStyle(card.selected)
                    // The position is read when the click happens, not at bind time, so it follows
                    // any later moves in the adapter.
                    iCardItemClickListener?.onCardItemClick(bindingAdapterPosition, 354, card)
                }
            }
        }

        /**
         * Both branches set weight, color and background together, so switching between them
         * leaves no leftover style.
         */
        fun setSelectedStyle(select: Boolean) {
            val targetView = itemView.findViewById<AppCompatTextView>(com.valvolin.fq.R.id.tv_text)
            if (select) {
                targetView?.setTextBold()
                targetView?.setTextColor(ColorUtils.getColor(R.color.xbc_btn_text))
                targetView?.setBackgroundResource(R.drawable.shape_ffdd00_3)
            } else {
                targetView?.removeTextBold()
                targetView?.setTextColor(ColorUtils.getColor(R.color.xbc_g2))
                targetView?.setBackgroundResource(R.drawable.xbc_transparent)
            }
        }
    }

}
