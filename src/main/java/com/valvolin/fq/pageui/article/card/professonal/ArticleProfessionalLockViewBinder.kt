/*
 * Shows a locked article card in a multitype RecyclerView list. onCreateViewHolder inflates the
 * card view, and onBindViewHolder passes the card and the binder's listener to ViewHolder.bind,
 * which fills in the remaining-unlock count and sets up two click targets. Each tap reports the
 * holder's position, its own action code and the card's article info to the listener, so the host
 * decides what happens.
 */
package com.valvolin.fq.pageui.article.card.professonal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import app.article.card2.ArticleBannerCard

import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.fq.R

import com.drakeet.multitype.ItemViewBinder as CardViewBinder

/**
 * The listener is a public mutable field that onBindViewHolder reads on every bind, so replacing
 * it only affects cards bound afterwards.
 */
class ArticleProfessionalLockViewBinder(@JvmField var cardItemClickListener: ICardItemClickListener?) :
    CardViewBinder<ArticleBannerCard, ArticleProfessionalLockViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, card: ArticleBannerCard) {
        holder.bind(card, cardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // professional article lock card layout
        val view = inflater.inflate(2131558726, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(card: ArticleBannerCard, cardItemClickListener: ICardItemClickListener?) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_lock_count)?.apply {
                // Any null along the unlock chain counts as 0, and the number is padded with a
                // space on each side, so 3 remaining shows as " 3 ".
                text =
                    (card.articleInfo?.unlockMeter?.freeUnlock?.unlocksRemaining ?: 0).let { " $it " }
            }

            // click on the whole card
            itemView.click {
                // bindingAdapterPosition is read when the tap happens, not at bind time, so the
                // reported position follows later moves in the list.
                cardItemClickListener?.onCardItemClick(
                    bindingAdapterPosition,
                    CardItemClickWhich.ACTION_ARTICLE_PROFESSIONAL_VIP_LOCK_CLICK,
                    card.articleInfo
                )
            }

            // click on the unlock button
            itemView.findViewById<AppCompatTextView>(R.id.tv_lock_button)?.apply {
                // The button reports a different action code from the whole-card tap, so the
                // listener can tell the two apart.
                click {
                    cardItemClickListener?.onCardItemClick(
                        bindingAdapterPosition,
                        CardItemClickWhich.ACTION_VIP_LOCK_CLICK,
                        card.articleInfo
                    )
                }
            }
        }
    }
}
